/*
 * Attaches the views of PdfViewerLollilopFragment's layout to its fields and later detaches them.
 * The constructor looks up each view in `source` by id and writes it straight into the fragment's
 * fields. `unbind` sets the same fields back to null and works only once per binding.
 */
package com.zaldezo.patient.nonUS.fragments.profile.pdf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.github.barteksc.pdfviewer.PDFView;
import com.zaldezo.patient.R;

public class PdfViewerLollilopFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until `unbind` runs. A null value means the bindings were already cleared.
   */
  private PdfViewerLollilopFragment target;

  public PdfViewerLollilopFragment_ViewBinding(PdfViewerLollilopFragment target, View source) {
    this.target = target;

    // ButterKnife's `findRequiredViewAsType` fails with the quoted field description if the id is
    // absent from `source` or the view is not of the given class.
    target.mPDFView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'mPDFView'", PDFView.class);
    target.mTvPages = Utils.findRequiredViewAsType(source, R.id.tv_pages, "field 'mTvPages'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", RoundCornerProgressBar.class);
    target.mProgressBarBackground = Utils.findRequiredViewAsType(source, R.id.progress_bar_background, "field 'mProgressBarBackground'", RoundCornerProgressBar.class);
    // Looked up without a class check, so any kind of View with this id is accepted.
    target.mDownloadingView = Utils.findRequiredView(source, R.id.ll_downloading, "field 'mDownloadingView'");
    target.mRVPdfViewer = Utils.findRequiredViewAsType(source, R.id.rv_pdf_viewer, "field 'mRVPdfViewer'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PdfViewerLollilopFragment target = this.target;
    // A second `unbind` call on the same binding throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPDFView = null;
    target.mTvPages = null;
    target.mProgressBar = null;
    target.mProgressBarBackground = null;
    target.mDownloadingView = null;
    target.mRVPdfViewer = null;
  }
}
