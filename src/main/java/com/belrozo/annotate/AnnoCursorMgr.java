/*
 * Draws small name tags that follow other users' pointers on the annotation canvas. createCursors
 * allocates the bitmap slots. updateCursor claims a slot for a renderData.userIndex, clamps the
 * slot's position to the screen rect, paints the tag into the slot's own bitmap and asks the
 * renderer to refresh. drawCursor copies each positioned slot onto the target canvas and starts a
 * one-second check timer, and checkCursor frees slots whose last update is two seconds old. All
 * slot state lives in mCursorDataList, which these methods share, and the timer runs on mHandler's
 * thread.
 */
package com.belrozo.annotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.belrozo.annotate.render.AnnoRenderData;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.helper.ZMLog;
import us.zoom.libtools.ZmBaseApplication;
import us.zoom.proguard.dt1;
import us.zoom.proguard.hn3;
import us.zoom.proguard.nq3;
import us.zoom.proguard.r32;

/**
 * Keeps a list of fixed-size bitmap cursor tags. Each slot is claimed by one userIndex at a time,
 * drawn onto the annotation canvas, and freed after two seconds without an update.
 */
public class AnnoCursorMgr implements ZmAnnotationInstance.IAnnoModule {
    private static final String TAG = "AnnoCursorMgr";
    private static final int CURSOR_MAX_COUNT = 6;
    /**
     * -1 marks a free slot in CursorData.userIndex, and resetCursor also uses it as the hidden
     * coordinate value.
     */
    private static final int CURSOR_DEFAULT_USER_INDEX = -1;
    //光标最大停留时间，单位：毫秒
    private static final int ANNO_CURSOR_MAX_VISIBLE_TIME = 2 * 1000;
    //光标消失时间检测间隔，单位：毫秒
    private static final int ANNO_CURSOR_CHECK_INTERVAL = 1 * 1000;

    /**
     * Twelve opaque tag colours. getBackgroundColor reduces a name's character sum modulo 12, so
     * every index it produces falls inside this array.
     */
    private final int[] BG_COLORS_IDS = {
        Color.argb(255, 255, 222, 50),
        Color.argb(255, 175, 215, 132), Color.argb(255, 130, 199, 134), Color.argb(255, 78, 183, 173),
        Color.argb(255, 79, 209, 226), Color.argb(255, 81, 197, 247), Color.argb(255, 101, 182, 247),
        Color.argb(255, 122, 134, 204), Color.argb(255, 149, 118, 205), Color.argb(255, 193, 130, 209),
        Color.argb(255, 229, 138, 181), Color.argb(255, 255, 103, 103)
    };
    /**
     * Translucent grey (alpha 76 of 255), returned by getBackgroundColor when hn3.j(text) is true.
     */
    private final int BG_COLORS_DEFAULT = Color.argb(76, 144, 144, 150);

    /**
     * Dash pattern of 10 on and 10 off with phase 1, handed to AnnoUtil.getPaint when the
     * background paint is built.
     */
    private final PathEffect mEffects;
    /**
     * Both paints stay null if no Context was available at construction, and updateCursor then
     * returns early.
     */
    private Paint mCursorBgPaint;
    private TextPaint mCursorTextPaint;
    private float mCursorRadius;

    private final List<CursorData> mCursorDataList;
    /**
     * Tag bitmap size in pixels, from nq3.b(ctx, 90f) and nq3.b(ctx, 28f); updateCursorPosition
     * also uses it to keep the whole tag on screen.
     */
    private int mCursorWidth;
    private int mCursorHeight;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * created this object, and the timer Runnable runs there.
     */
    private final Handler mHandler;
    /**
     * Non-null while the check timer is active; startCheckCursorTimer and stopCheckCursorTimer use
     * it as the running flag.
     */
    private Runnable mRunnable;

    public AnnoCursorMgr() {
        mEffects = new DashPathEffect(new float[]{10, 10}, 1f);
        mCursorDataList = new ArrayList<>();
        mHandler = new Handler();
        Context ctx = ZmBaseApplication.a();
        if (ctx != null) {
            mCursorBgPaint = AnnoUtil.getPaint(mEffects, Paint.Style.FILL,
                    4.0F, AnnoUtil.ANNO_NAME_TAG_BG_COLOR, 0xff, 1, 1, 0);
            mCursorTextPaint = AnnoUtil.getTextPaint(AnnoUtil.ANNO_CURSOR_VIEW_TEXT_COLOR,
                    nq3.d(ctx, 13f), true, false, false, false);
            mCursorWidth = nq3.b(ctx, 90f);
            mCursorHeight = nq3.b(ctx, 28f);
            mCursorRadius = nq3.b(ctx, 14f);
        } else {
            r32.c(TAG);
        }
    }

    /**
     * Allocates up to six transparent ARGB_8888 bitmaps, each with its own Canvas, after emptying
     * the list. A slot whose bitmap creation returns null is left out, so the list can hold fewer
     * than six. updateCursor and drawCursor do nothing until this has added at least one slot.
     */
    public void createCursors() {
        mCursorDataList.clear();
        for (int i = 0; i < 6; i++) {
            CursorData cursorData = new CursorData();
            cursorData.bitmap = Bitmap.createBitmap(this.mCursorWidth, this.mCursorHeight, Bitmap.Config.ARGB_8888);
            if (cursorData.bitmap != null) {
                cursorData.bitmap.eraseColor(0);
                cursorData.canvas = new Canvas(cursorData.bitmap);
                cursorData.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mCursorDataList.add(cursorData);
            }
        }
    }

    /**
     * Stops the timer first, so a pending check cannot touch slots being torn down. It then
     * recycles each live bitmap and empties the list, and update and draw calls return early until
     * createCursors runs again.
     */
    public void destroyCursors() {
        stopCheckCursorTimer();
        if (mCursorDataList.size() == 0) {
            return;
        }
        for (int i = 0; i < mCursorDataList.size(); i++) {
            CursorData cursorData = mCursorDataList.get(i);
            if (cursorData != null && cursorData.bitmap != null && !cursorData.bitmap.isRecycled()) {
                cursorData.canvas = null;
                cursorData.bitmap.recycle();
                cursorData.bitmap = null;
            }
        }
        mCursorDataList.clear();
    }

    /**
     * updateCursor stamps updateTime for its slot, so a cursor expires only after two
     * seconds without an update. startCheckCursorTimer does nothing if the timer is already running.
     */
    public void drawCursor(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (mCursorDataList.size() == 0) {
            return;
        }
        for (CursorData cursorData : mCursorDataList) {
            // Slots at (-1,-1) are free or expired and are skipped. Each remaining bitmap is drawn
            // unscaled, with its top-left corner at pos.
            if (cursorData != null && AnnoUtil.isBitmapValid(cursorData.bitmap) && !cursorData.pos.equals(-1, -1)) {
                canvas.drawBitmap(cursorData.bitmap, cursorData.pos.x, cursorData.pos.y, null);
            }
        }
        // Runs on every draw, but it schedules the check only when no timer is pending, so expiry
        // keeps being checked while tags are drawn.
        startCheckCursorTimer();
    }

    @Override
    public void release() {
        destroyCursors();
    }

    /*
    resetCursor:
     - 停止光标检查定时器。
     - 遍历光标数据列表，针对每个正在使用的光标数据项进行重置，包括重置其用户索引、清空脏区域信息以及重置光标位置到默认值。
     - 发送刷新消息，以通知绘制层进行更新。
     */
    public void resetCursor() {
        ZMLog.d(TAG, "resetCursor: ");
        //如果光标数据列表为空，则直接返回，无需执行后续操作
        if (dt1.a(mCursorDataList)) {
            return;
        }
        //停止之前启动的光标检查定时器
        stopCheckCursorTimer();
        //遍历光标数据列表进行处理
        for (int i = 0; i < mCursorDataList.size(); i++) {
            CursorData cursorData = mCursorDataList.get(i);
            //如果某个光标数据为空或其用户索引为默认值，则跳过此项，不对其进行重置
            if (cursorData == null || cursorData.userIndex == CURSOR_DEFAULT_USER_INDEX) {
                continue;
            }
            //重置光标用户索引到默认值
            cursorData.userIndex = CURSOR_DEFAULT_USER_INDEX;
            //清空脏区域信息，表示不再有未处理的绘制区域
            cursorData.dirty.set(0, 0, 0, 0);
            //重置光标位置到默认值
            cursorData.pos.set(CURSOR_DEFAULT_USER_INDEX, CURSOR_DEFAULT_USER_INDEX);
        }
        //发送刷新消息，用于通知绘制层进行更新
        ZmAnnotationInstance instance = ZmAnnotationMgr.getInstance();
        if (instance == null) {
            return;
        }
        instance.getContentRenderEventSink().getAnnoRender().sendRefreshMessage();
    }

    /*
    updateCursor:
     - 根据提供的AnnoRenderData对象更新光标数据。
     - 如果找到合适的光标数据槽位，则更新该槽位的光标位置和内容，并发送刷新消息。
     - 参数:
       - renderData: 需要被渲染的注释数据，包含光标相关信息。
      */
    public void updateCursor(AnnoRenderData renderData) {
        if (mCursorDataList.size() == 0) {
            return;
        }
        if (mCursorTextPaint == null || mCursorBgPaint == null) {
            return;
        }
        Context ctx = ZmBaseApplication.a();
        if (ctx == null) {
            r32.c(TAG);
            return;
        }
        ZmAnnotationInstance instance = ZmAnnotationMgr.getInstance();
        if (instance == null) {
            return;
        }
        CursorData cursorData = null;
        //遍历缓存中所有光标数据，寻找一个可用的或正在使用中的槽位。
        for (CursorData cursor : mCursorDataList) {
            if (cursor != null
                    && cursor.userIndex == CURSOR_DEFAULT_USER_INDEX
                    || cursor != null && cursor.userIndex == renderData.userIndex) {
                cursor.userIndex = renderData.userIndex;
                cursorData = cursor;
                break;
            }
        }
        //如果找到了有效的光标数据槽位，进行光标内容的更新。
        if (cursorData != null && cursorData.bitmap != null && cursorData.canvas != null) {
            // rectF.left and rectF.top are truncated to int and used as the tag's top-left corner
            // before clamping.
            RectF rectF = renderData.rectF;
            //更新光标位置
            this.updateCursorPosition(cursorData, (int) rectF.left, (int) rectF.top);
            // checkCursor reads this timestamp to decide when the slot expires.
            cursorData.updateTime = System.currentTimeMillis();
            //设置画布区域，准备绘制背景颜色
            RectF bgRect = new RectF(nq3.b(ctx, 4f), 0, mCursorWidth,
                    mCursorHeight - nq3.b(ctx, 4f));
            // The colour comes from the tag text, so the same name always gets the same colour.
            // bgRect above is inset by nq3.b(ctx, 4f) from the bitmap's left and bottom edges.
            mCursorBgPaint.setColor(getBackgroundColor(renderData.text));
            //绘制光标区域的透明背景。
            cursorData.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            //设置背景矩形区域，并绘制圆角矩形背景
            cursorData.canvas.drawRoundRect(bgRect, this.mCursorRadius, this.mCursorRadius, this.mCursorBgPaint);
            //绘制光标区域的形状，使用多边形路径
            Path path = new Path();
            // This is a triangle with its right angle at the bitmap's bottom-left corner and legs
            // of nq3.b(ctx, 10f) along the left and bottom edges. It fills the corner that
            // bgRect's inset leaves open, forming the tag's pointer tail.
            path.moveTo(0.0F, mCursorHeight - nq3.b(ctx, 10.0F));
            path.lineTo(0.0F, mCursorHeight);
            path.lineTo(nq3.b(ctx, 10.0F), mCursorHeight);
            path.close();
            //绘制光标区域的形状，使用多边形路径
            cursorData.canvas.drawPath(path, mCursorBgPaint);
            // 在背景矩形区域内居中绘制文本。
            renderData.rectF = bgRect;
            renderData.textAlignment = 1;
            this.drawText(cursorData, renderData);

            instance.getContentRenderEventSink().getAnnoRender().sendRefreshMessage();
        }
    }

    /**
     * Grows the slot's dirty rect to its union with rect. When dirty is empty (zero width or
     * height), the slot takes rect itself as its dirty object. Example: dirty (10,10,100,40) and
     * rect (50,20,140,60) give (10,10,140,60).
     */
    private void updateCursorDirty(CursorData cursorData, Rect rect) {
        if (cursorData.dirty.isEmpty()) {
            cursorData.dirty = rect;
        } else {
            cursorData.dirty.left = Math.min(cursorData.dirty.left, rect.left);
            cursorData.dirty.top = Math.min(cursorData.dirty.top, rect.top);
            cursorData.dirty.right = Math.max(cursorData.dirty.right, rect.right);
            cursorData.dirty.bottom = Math.max(cursorData.dirty.bottom, rect.bottom);
        }
    }

    /**
     * Clamps the tag's top-left corner so the whole tag lies inside the screen rect from the
     * annotation data manager, then adds the tag's area to the dirty rect. Example: with screen
     * (0,0,1080,1920) and a 270-pixel-wide tag, x=900 would overflow (900+270>1080), so pos.x
     * becomes 810; x=-20 becomes 0. With no annotation instance, pos is left unchanged.
     */
    private void updateCursorPosition(CursorData cursorData, int x, int y) {
        ZmAnnotationInstance instance = ZmAnnotationMgr.getInstance();
        if (instance == null) {
            return;
        }
        Rect rect = instance.getAnnoDataMgr().getScreenRect();

        if (x < rect.left) {
            cursorData.pos.x = rect.left;
        } else if (x + this.mCursorWidth > rect.right) {
            cursorData.pos.x = rect.right - this.mCursorWidth;
        } else {
            cursorData.pos.x = x;
        }

        if (y < rect.top) {
            cursorData.pos.y = rect.top;
        } else if (y + this.mCursorHeight > rect.bottom) {
            cursorData.pos.y = rect.bottom - this.mCursorHeight;
        } else {
            cursorData.pos.y = y;
        }

        this.updateCursorDirty(cursorData,
                new Rect(cursorData.pos.x, cursorData.pos.y,
                        cursorData.pos.x + this.mCursorWidth,
                        cursorData.pos.y + this.mCursorHeight));
    }

    /**
     * Lays out the text with the cursor text paint in a StaticLayout as wide as renderData.rectF,
     * then draws it on the slot's canvas. The canvas is translated so that the text block sits
     * vertically centred in that rect.
     */
    private void drawText(CursorData cursorData, AnnoRenderData renderData) {
        Canvas canvas = cursorData.canvas;
        String text = renderData.text;
        if (text == null || canvas == null) {
            return;
        }
        RectF resRectf = renderData.rectF;
        // Example: the 12-character "abcdefghijkl" becomes "abcdefghi...", while a name of exactly
        // 10 characters is kept whole.
        if (!renderData.wordWarp && text.length() > 10) {
            //如果不支持换行，则超过10个字符的文本截短显示，后面加上省略号
            text = renderData.text.substring(0, 9) + "...";
        }
        Layout.Alignment textLayoutAlignment = Layout.Alignment.ALIGN_NORMAL;
        int textAlignment = renderData.textAlignment;
        // textAlignment 1 centres the text, 2 aligns it to the opposite side, and any other value
        // keeps normal alignment.
        if (1 == textAlignment) {
            textLayoutAlignment = Layout.Alignment.ALIGN_CENTER;
        } else if (2 == textAlignment) {
            textLayoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
        int layoutWidth = (int) resRectf.width();
        // A negative width (right less than left) stops drawing; a width of zero still goes ahead.
        if (layoutWidth < 0) {
            return;
        }
        //文本布局
        StaticLayout textLayout = new StaticLayout(text, this.mCursorTextPaint, layoutWidth, textLayoutAlignment,
                1, 0, false);
        // save and restore keep the translation from carrying over to later drawing on the slot
        // canvas.
        canvas.save();
        if (!renderData.wordWarp) {
            //如果不支持换行，则文本在矩形框中垂直居中
            canvas.translate(resRectf.left, resRectf.top + resRectf.height() / 2 - textLayout.getHeight() / 2.0F);
        } else {
            //如果支持换行，则多行文本整体在矩形框中居中对齐
            float top = (resRectf.bottom - resRectf.top - textLayout.getHeight()) / 2 + resRectf.top;
            canvas.translate(resRectf.left, top);
        }
        textLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Picks a colour by summing the name's UTF-16 code units modulo 12. Example "Ab": 'A' is 65,
     * so index becomes 5, then (5 + 98) % 12 = 7, giving BG_COLORS_IDS[7]. The sum is reduced at
     * every step, so it cannot overflow.
     */
    private int getBackgroundColor(String str) {
        if (hn3.j(str)) {
            return BG_COLORS_DEFAULT;
        }
        int index = 0;
        for (int i = 0; i < str.length(); i++) {
            int charIndex = str.charAt(i);
            index = (index + charIndex) % 12;
        }
        return BG_COLORS_IDS[index];
    }

    /**
     * Runs once a second from the timer. Each owned slot whose last update is at least 2000 ms old
     * is freed and hidden, and if any slot was freed the renderer is asked to refresh. Because
     * checks are a second apart, a tag disappears between two and about three seconds after its
     * last update.
     */
    private void checkCursor() {
        if (mCursorDataList.size() == 0) {
            stopCheckCursorTimer();
        }

        boolean hasCursor = false;
        boolean needRefresh = false;
        long currentTime = System.currentTimeMillis();

        for (int i = 0; i < mCursorDataList.size(); i++) {
            CursorData cursorData = mCursorDataList.get(i);
            if (cursorData == null || cursorData.userIndex == CURSOR_DEFAULT_USER_INDEX) {
                continue;
            }

            // Age is measured from the last updateCursor, not from drawCursor.
            long t = (currentTime - cursorData.updateTime);
            if (t < ANNO_CURSOR_MAX_VISIBLE_TIME) {
                hasCursor = true;
                continue;
            }

            cursorData.userIndex = CURSOR_DEFAULT_USER_INDEX;
            cursorData.dirty.set(0, 0, 0, 0);
            cursorData.pos.set(-1, -1);
            needRefresh = true;
        }

        // Stopping here sets mRunnable to null, which keeps run() from posting itself again.
        if (!hasCursor) {
            stopCheckCursorTimer();
        }

        if (needRefresh) {
            ZmAnnotationInstance instance = ZmAnnotationMgr.getInstance();
            if (instance == null) {
                return;
            }
            instance.getContentRenderEventSink().getAnnoRender().sendRefreshMessage();
        }
    }

    /**
     * Does nothing when no timer is pending.
     */
    private void stopCheckCursorTimer() {
        if (mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
            mRunnable = null;
        }
    }

    /**
     * Schedules a Runnable that reposts itself. Each run calls checkCursor and then posts itself
     * again one second later, unless checkCursor stopped the timer by clearing mRunnable.
     */
    private void startCheckCursorTimer() {
        if (mRunnable != null) {
            return;
        }
        mRunnable = new Runnable() {
            @Override
            public void run() {
                checkCursor();
                if (mRunnable != null) {
                    mHandler.postDelayed(mRunnable, ANNO_CURSOR_CHECK_INTERVAL);
                }
            }
        };
        mHandler.postDelayed(mRunnable, ANNO_CURSOR_CHECK_INTERVAL);
    }

    /**
     * Per-slot state: the bitmap and canvas the tag is painted into, the owning userIndex (-1 when
     * free) and the top-left pos ((-1,-1) when hidden). It also holds the last update time in
     * milliseconds and the accumulated dirty area.
     */
    public static class CursorData {
        private Bitmap bitmap;
        private Canvas canvas;
        private long updateTime;
        private Rect dirty = new Rect();
        private final Point pos = new Point(-1, -1);
        private int userIndex = -1;
    }
}
