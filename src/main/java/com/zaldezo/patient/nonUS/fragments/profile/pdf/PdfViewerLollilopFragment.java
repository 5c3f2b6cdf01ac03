/*
 * Downloads a PDF over HTTP on a background thread into the app's cache directory, moving a
 * progress bar as bytes arrive, then hands the saved file to the PDF view, which writes "page /
 * count" into the page label. The factories fill the fields directly. onViewCreated checks the URL
 * and starts download. Every UI change from the worker goes through postToUi. onDestroyView sets
 * mCancelled, which stops the read loop and drops any posts still waiting. The cache file name
 * joins the mode, both ids and a hash of the URL.
 */
package com.zaldezo.patient.nonUS.fragments.profile.pdf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.github.barteksc.pdfviewer.PDFView;
import com.zaldezo.base.fragment.base.BaseFragment;
import com.zaldezo.patient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Shows a PDF from a URL: it is downloaded to the cache with a progress bar, then rendered page by
 * page with the "page / count" label. The view mode names where the PDF comes from (a clinical
 * note, a medical test result, or a plain link such as a care plan).
 */
public class PdfViewerLollilopFragment extends BaseFragment {

    /**
     * The mode goes into the cache file name in lower case, so the same URL opened under two modes
     * is saved to two separate files.
     */
    public enum ViewMode {
        NORMAL,
        CLINICAL_NOTE,
        MEDICAL_TEST_RESULT
    }

    PDFView mPDFView;
    TextView mTvPages;
    RoundCornerProgressBar mProgressBar;
    RoundCornerProgressBar mProgressBarBackground;
    View mDownloadingView;
    RecyclerView mRVPdfViewer;

    private String mUrl;
    private long mUserId;
    /**
     * Used only in the cache file name. It is 0 when the instance comes from the shorter
     * factories.
     */
    private long mClinicalNoteId;
    private ViewMode mViewMode = ViewMode.NORMAL;
    private Unbinder mUnbinder;
    /**
     * Written on the main thread by onDestroyView and read by the download thread before each
     * chunk. Volatile makes the worker see the change.
     */
    private volatile boolean mCancelled;

    public static PdfViewerLollilopFragment newInstance(String url) {
        return newInstance(url, ViewMode.NORMAL);
    }

    public static PdfViewerLollilopFragment newInstance(String url, ViewMode viewMode) {
        // Both ids become 0, so a NORMAL file is named like "pdf_normal_0_0_<hash>.pdf".
        return newInstance(url, 0L, 0L, viewMode);
    }

    public static PdfViewerLollilopFragment newInstance(String url, long userId, long clinicalNoteId, ViewMode viewMode) {
        PdfViewerLollilopFragment fragment = new PdfViewerLollilopFragment();
        fragment.mUrl = url;
        fragment.mUserId = userId;
        fragment.mClinicalNoteId = clinicalNoteId;
        // A null mode falls back to NORMAL, so mViewMode.name() in download always has a value.
        fragment.mViewMode = viewMode == null ? ViewMode.NORMAL : viewMode;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf_viewer, container, false);
        // The Unbinder is kept so onDestroyView can release the bindings made here.
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fpv_back_iv).setOnClickListener(v -> finishFragment());
        // Pages are shown by the PDF view itself; the page strip is not used.
        mRVPdfViewer.setVisibility(View.GONE);
        // Both bars use a 0 to 100 scale, the same range as the percent computed in download. The
        // background bar stays full as the track.
        mProgressBar.setMax(100f);
        mProgressBarBackground.setMax(100f);
        mProgressBarBackground.setProgress(100f);
        // A null or whitespace-only URL starts no thread. The downloading view is hidden and the
        // page label shows the unknown-error text.
        if (mUrl == null || mUrl.trim().isEmpty()) {
            mDownloadingView.setVisibility(View.GONE);
            mTvPages.setText(R.string.error_message_unknown);
            return;
        }
        download();
    }

    private void download() {
        mDownloadingView.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0f);
        // Example: mode CLINICAL_NOTE, user 12, note 34 gives "pdf_clinical_note_12_34_<abs
        // hash>.pdf". A later download with the same values writes over that file.
        final File target = new File(requireContext().getCacheDir(),
                "pdf_" + mViewMode.name().toLowerCase() + "_" + mUserId + "_" + mClinicalNoteId + "_" + Math.abs(mUrl.hashCode()) + ".pdf");
        // A plain thread that is not tied to the lifecycle. Only mCancelled and the checks in
        // postToUi keep it from touching a destroyed view.
        new Thread(() -> {
            String error = null;
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(mUrl).build()).execute()) {
                ResponseBody body = response.body();
                // A non-2xx status or a missing body becomes a label text such as "HTTP 404", and
                // nothing is written.
                if (!response.isSuccessful() || body == null) {
                    error = "HTTP " + response.code();
                } else {
                    // contentLength is -1 when the server sends no length. In that case the total
                    // > 0 check skips every progress update, and the bar stays at 0 until the
                    // download finishes.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                        int read;
                        // mCancelled is checked before each read, so leaving the screen ends the
                        // loop after at most one more 8 KB chunk.
                        while (!mCancelled && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (total > 0) {
                                // Example: 4096 of 16384 bytes gives 25f. The value is copied into
                                // a final local so the posted lambda keeps this chunk's figure.
                                final float percent = done * 100f / total;
                                postToUi(() -> mProgressBar.setProgress(percent));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                error = e.getMessage();
            }
            // The lambda below needs an effectively final copy of the error.
            final String failure = error;
            // The downloading view is hidden on both outcomes. The label then gets the error, or
            // the file is rendered.
            postToUi(() -> {
                mDownloadingView.setVisibility(View.GONE);
                if (failure != null) {
                    mTvPages.setText(failure);
                } else {
                    showPdf(target);
                }
            });
        }).start();
    }

    private void showPdf(File file) {
        mPDFView.fromFile(file)
                .defaultPage(0)
                .onPageChange((page, pageCount) -> mTvPages.setText((page + 1) + " / " + pageCount))
                .onError(t -> mTvPages.setText(t.getMessage()))
                .load();
    }

    private void postToUi(Runnable runnable) {
        // Checked on the worker first: after the fragment detaches, getActivity() is null and the
        // update is dropped.
        if (mCancelled || getActivity() == null) return;
        getActivity().runOnUiThread(() -> {
            // Checked again on the UI thread, because the view may be destroyed between posting
            // and running.
            if (!mCancelled && mPDFView != null) runnable.run();
        });
    }

    @Override
    public void onDestroyView() {
        // The flag is set before unbinding, so updates already queued see it and skip the unbound
        // views.
        mCancelled = true;
        if (mUnbinder != null) mUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    protected String getTrackingScreenName() {
        return "PdfViewerScr";
    }
}
