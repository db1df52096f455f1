/*
 * Adds drag-to-reorder to a ListView. A press on a row's handle view, found by dragViewId, copies
 * that row into a translucent bitmap, shrinks the row to 1 pixel and opens a gap the row's height
 * beside a neighbour. Move events, and scrolls driven by the auto-scroll helper, reposition that
 * image and pick the hovered row as dragPosition. They then split the gap between that row's top
 * and bottom padding, and dispatchDraw paints the image over the rows. An up event restores
 * padding and the selector and reports the move to the DragListener, while a cancel animates the
 * drop instead. Every step uses dragImage as the "drag in progress" flag.
 */
package belvotro.clipboard.pro.library.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ListViewAutoScrollHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ListView;

/**
 * Расширенная версия ListView с возможностью перетаскивания элементов.
 *
 * Возможность перетаскивания элементов применяется к дочерним View,
 * id которой передается в <code>setDragViewId()</code>.
 *
 * <code>setDraggableListViewListener()</code> позволяет подключить слушатель меняющий элементы
 * местами после окончания перетаскивания.
 */

public class DraggableListView extends ListView {

    /**
     * Row under the finger when the drag began; its layout height is forced to 1 so it vanishes
     * during the drag, and endDrag or animateDropEnd later set the original row back to
     * MATCH_PARENT.
     */
    protected View pressedView;         // View, которую перетаскиваем
    /**
     * Kept in list coordinates; moveDragRect only shifts it vertically, so its left edge and width
     * stay those of the original row, and onScrollChanged reads its center to find the hovered
     * rows.
     */
    protected Rect dragRect;            // размер перетаскиваемого изображения
    protected int dragHeight;           // высота перетаскиваемой View
    /**
     * While this stays -1, onInterceptTouchEvent never starts a drag, so setDragViewId must be
     * called to turn the feature on.
     */
    protected int dragViewId = -1;      // id View для перетаскивания
    /**
     * Non-null exactly while a drag runs; every handler tests it instead of a separate flag, and
     * its bitmap is recycled when the drag ends.
     */
    protected BitmapDrawable dragImage; // перетаскиваемое изображение
    /**
     * Positions are adapter positions; the matching child is getChildAt(position -
     * getFirstVisiblePosition()), which is null for rows scrolled out of view. This is the row
     * whose padding currently holds the gap.
     */
    protected int dragPosition = -1;    // текущая позиция
    protected int originPosition = -1;  // с какой позиции начали тягать
    /**
     * Passed to Animation.setDuration, so it is in milliseconds.
     */
    protected int animationDuration = 300;   // Продолжительность анимации завершения перетаскивания
    /**
     * Swapped for a transparent selector while dragging and put back on ACTION_UP or on an
     * animated cancel.
     */
    protected Drawable savedSelector;        // Селектор списка
    protected DragListener listener;         // обработчик завершения перетаскивания
    protected ListViewAutoScrollHelper touchHandler; // Автопрокрутка списка во время перетаскивания

    public DraggableListView() {
        super(null);
    }

    public DraggableListView(Context context) {
        super(context);
    }

    public DraggableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Создает изображение View, которое используется как перетаскиваемое изображение
     */
    protected BitmapDrawable createDragDrawable(View view) {
        // The bitmap matches the row's current size, so the row must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Drawable bg = view.getBackground();
        // The background is replaced by the light system color only for this draw, so the image is
        // opaque; the original drawable is then put back.
        view.setBackgroundColor(getContext().getResources().getColor(android.R.color.background_light));
        view.draw(canvas);
        view.setBackgroundDrawable(bg);

        BitmapDrawable dragImage = new BitmapDrawable(getResources(), bm);

        // Созданное изображение выводим в позиция view
        dragRect = new Rect(view.getLeft(), view.getTop(), view.getLeft() + view.getWidth(),
                view.getTop() + view.getHeight());
        // dragHeight is also the total height of the gap opened between rows.
        dragHeight = dragRect.bottom - dragRect.top;

        dragImage.setBounds(dragRect);
        // Alpha 200 of 255 leaves the dragged image slightly see-through over the rows beneath it.
        dragImage.setAlpha(200);
        return dragImage;
    }

    /**
     * Перемещает перетаскиваемое изображение по координате touchY.
     */
    protected void moveDragRect(int touchY) {
        // Keeps the image centered on the finger: with dragHeight 80 and touchY 300, its top moves
        // to 260.
        dragRect.offsetTo(dragRect.left, touchY - dragHeight / 2);
        dragImage.setBounds(dragRect);
    }

    /**
     * true - если перетаскиваемое изображение создано и пользователь
     * перетаскивает элемент.
     */
    public boolean isDragging() {
        return dragImage != null;
    }

    /**
     * "Бросает" перетаскиваемое изображение в позицию dragPosition.
     */
    public void animateDropEnd() {
        if (dragImage != null) {
            // Анимируем окончание перетаскивания
            View dragPosView = getChildAt(dragPosition - getFirstVisiblePosition());
            // The gap padding is read before anything is reset; these values feed both
            // DropAnimation and the side chosen for onItemDropped below.
            int top = dragPosView.getPaddingTop();
            int bottom = dragPosView.getPaddingBottom();
            // Убираем промежуток места перетаскивания
            View originPosView = getChildAt(originPosition - getFirstVisiblePosition());
            if (originPosView != null){
                originPosView.setPadding(originPosView.getPaddingLeft(),
                        0, originPosView.getPaddingRight(), 0);
                // Undoes the 1-pixel height set when the drag began, so the original row
                // reappears.
                originPosView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                originPosView.requestLayout();
            }
            Animation anim = new DropAnimation(this, dragPosView, top, bottom);

            // Auto-scrolling stops with the drag, but the helper stays installed as the touch
            // listener for the next drag.
            disableTouchHandler();

            // dragImage is nulled right after recycling, so dispatchDraw never draws the freed
            // bitmap and isDragging turns false.
            dragImage.getBitmap().recycle();
            dragImage = null;
            anim.setDuration(animationDuration);
            dragPosView.startAnimation(anim);

            // Если слушатель задан, уведомить об изменении местоположения
            if (listener != null) {
                // A gap below the row (top padding smaller than bottom) reports dragPosition + 1,
                // otherwise dragPosition - 1.
                int offset = dragPosView.getPaddingTop() < dragPosView.getPaddingBottom() ? 1 : -1;
                listener.onItemDropped(originPosition, dragPosition + offset);
            }
        }
    }

    /**
     * Обновление промежуток для вставки элемента в место, которое указывает touchY.
     */
    protected void updateGapPadding(int touchY) {
        // The gap of dragHeight pixels is split between the hovered row's top and bottom padding
        // according to how far the image's top lies below the row's top.
        View overView = getChildAt(dragPosition - getFirstVisiblePosition());
        int overViewTop = overView.getTop();
        int overViewHeight = overView.getHeight();
        // Example: dragHeight 100, row top 200, row height 100, touchY 300 gives offset 300 - 50 -
        // 200 = 50, so bottom 50 and top 50; at touchY 250 the offset is 0, giving bottom 0 and
        // top 100, the whole gap above.
        int offset = touchY - dragHeight / 2 - overViewTop;
        // Clamping offset to 0..dragHeight keeps the two paddings summing to at most dragHeight.
        offset = Math.max(offset, 0);
        offset = Math.min(offset, dragHeight);
        int bottom = (int) ((float) offset / dragHeight * overViewHeight);
        bottom = Math.min(bottom, dragHeight);
        int top = dragHeight - bottom;
        top = Math.max(top, 0);
        top = Math.min(top, dragHeight);
        overView.setPadding(overView.getPaddingLeft(), top, overView.getPaddingRight(), bottom);
    }

    /**
     * Завершение процедуры перетаскивания элемента.
     */
    public void endDrag() {
        // Unlike animateDropEnd, this resets padding at once and reports through onItemMoved; it
        // needs a drag in progress because dragImage is used directly.
        disableTouchHandler();

        View dragPosView = getChildAt(dragPosition - getFirstVisiblePosition());
        View originPosView = getChildAt(originPosition - getFirstVisiblePosition());

        if (originPosView != null){
            originPosView.setPadding(originPosView.getPaddingLeft(),
                    0, originPosView.getPaddingRight(), 0);
            originPosView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            originPosView.requestLayout();
        }

        dragImage.getBitmap().recycle();
        dragImage = null;

        // Both branches reduce to this: dragPosition differs from originPosition and the gap sits
        // below the row gives +1, anything else gives -1. Example: origin 4 and dragPosition 5
        // with the gap above gives positions {5, 4}; positions[1] equals the origin, so the item
        // went back where it started and no move is reported.
        int offset = dragPosView != null
                && (dragPosition > originPosition && dragPosView.getPaddingTop() < dragPosView.getPaddingBottom()
                || dragPosition < originPosition && dragPosView.getPaddingTop() < dragPosView.getPaddingBottom())
                ? 1 : -1;
        // positions[0] is the hovered row; positions[1] is the neighbouring slot on the gap's side
        // of it.
        int[] positions = {dragPosition, dragPosition + offset};

        // Уведомляем обработчик, что произошло перетаскивание
        if (listener != null && originPosition != positions[1])
            listener.onItemMoved(originPosition, positions);

        // Убрать промежуток выделения элемента
        if (dragPosView != null ){
            dragPosView.setPadding(dragPosView.getPaddingLeft(),
                    0, dragPosView.getPaddingRight(), 0);
        }
    }

    /**
     * Устанавливаем новую позицию перетаскиваемого изображения
     */
    protected void setDragPosition(int position) {
        // A row that is not visible, including INVALID_POSITION from pointToPosition, has a null
        // child, so the call does nothing and the drag position stays.
        View dragPosView = getChildAt(position - getFirstVisiblePosition());
        if (dragPosView != null) {
            // Сбрасываем промежуток у предыдущей позиции
            if (dragPosition != originPosition) {
                View overView = getChildAt(dragPosition - getFirstVisiblePosition());
                if (overView != null) {
                    overView.setPadding(overView.getPaddingLeft(),
                            0, overView.getPaddingRight(), 0);
                }
            }
            // Устанавливаем новое положение перетаскиваемого элемента
            if (originPosition != position) {
                dragPosition = position;
            } else if (dragPosition == originPosition) {
                // The collapsed origin row cannot hold the gap. When the drag still sits on it,
                // the gap moves to the next row, or to the previous one at the visible end. When
                // another row already holds it, hovering the origin keeps that row.
                if (getChildAt(position + 1 - getFirstVisiblePosition()) != null) {
                    setDragPosition(position + 1);
                } else if (getChildAt(position - 1 - getFirstVisiblePosition()) != null) {
                    setDragPosition(position - 1);
                }
            }
        }
    }

    /**
     * Срабатывает по окончанию процедуры перетаскивания элемента.
     * Уведомляет слушатель, если он задан.
     */
    public void onDragFinished() {
        if (listener != null) {
            listener.onDragFinished();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so the image paints above all of them; invalidate() in the move and
        // scroll handlers triggers this redraw.
        super.dispatchDraw(canvas);
        // При переопределнии стоит помнить о методе protected void onScrollChanged(int l, int t, int oldl, int oldt)
        if (dragImage != null) {
            dragImage.draw(canvas);
        }
    }

    /**
     * Created once and installed as the list's OnTouchListener, so it sees each event before
     * onTouchEvent and scrolls the list when the finger nears the top or bottom edge;
     * enableTouchHandler and disableTouchHandler need it to exist.
     */
    protected void initTouchHandler() {
        if (touchHandler == null) {
            touchHandler = new ListViewAutoScrollHelper(this);
            setOnTouchListener(touchHandler);
        }
    }

    protected void enableTouchHandler() {
        touchHandler.setEnabled(true);
    }

    protected void disableTouchHandler() {
        touchHandler.setEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result;

        // Only a fresh ACTION_DOWN, with a handle id set and no drag running, can start a drag;
        // every other event goes to ListView's normal interception.
        if (event.getAction() == MotionEvent.ACTION_DOWN && dragViewId != -1
                && dragImage == null) {
            // Определяем позицию дочерней View, которую нажал пользователь
            originPosition = pointToPosition((int) event.getX(), (int) event.getY());
            dragPosition = originPosition;
            pressedView = getChildAt(originPosition - getFirstVisiblePosition());

            if (pressedView != null) {

                View touchView = pressedView.findViewById(dragViewId);
                // Only the horizontal band of the handle view is tested, since pointToPosition
                // already matched the row vertically; the listener's canDrag can refuse individual
                // positions.
                if (touchView != null && touchView.getLeft() < event.getX()
                        && touchView.getRight() > event.getX()
                        && listener.canDrag(originPosition)) {
                    // ID контрола задан - перетаскиваем используя его
                    dragImage = createDragDrawable(pressedView);

                    // Установка расширения для дочернего элемента
                    View dragPosView = getChildAt(dragPosition + 1 - getFirstVisiblePosition());
                    if (dragPosView == null)
                        dragPosView = getChildAt(dragPosition - 1 - getFirstVisiblePosition());
                    if (dragPosView != null) {
                        dragPosView.setPadding(dragPosView.getPaddingLeft(),
                                dragPosView.getPaddingTop(), dragPosView.getPaddingRight(),
                                dragHeight);
                    }
                    pressedView.getLayoutParams().height = 1;
                    pressedView.requestLayout();

                    // стили для перетаскиваемой View
                    savedSelector = getSelector();
                    // With dragPosition equal to originPosition, this moves dragPosition onto the
                    // neighbour that just received the gap padding.
                    setDragPosition(dragPosition);

                    setSelector(android.R.color.transparent);

                    // Дополнительная обработка нажатий
                    initTouchHandler();
                    enableTouchHandler();
                }
                // Returns false for any press on a row, drag or not, so the list does not take the
                // event away from its children here.
                result = false;
            } else {
                result = super.onInterceptTouchEvent(event);
            }
        } else {
            result = super.onInterceptTouchEvent(event);
        }
        return result;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (dragImage != null) {
            // Auto-scroll can move rows under a still finger, so the hovered row is recomputed
            // from the image itself, one pixel above its top and one below its bottom. The upper
            // probe is checked first here, while the move handler checks the lower one first.
            int prevPosition = pointToPosition(
                    dragRect.centerX(),
                    dragRect.centerY() - dragHeight / 2 - 1
            );
            int nextPosition = pointToPosition(
                    dragRect.centerX(),
                    dragRect.centerY() + dragHeight / 2 + 1
            );

            if (prevPosition != dragPosition)
                setDragPosition(prevPosition);
            else if (nextPosition != dragPosition)
                setDragPosition(nextPosition);

            updateGapPadding(dragRect.centerY());
            invalidate();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean dropped = false;
        switch (event.getAction()) {

            case MotionEvent.ACTION_CANCEL:
                if (dragImage != null) {
                    // A cancel carrying raw coordinates (0, 0) leaves the drag untouched; any
                    // other cancel drops the item with an animation and reports it through
                    // onItemDropped.
                    if (event.getRawX() != 0 && event.getRawY() != 0) {
                        animateDropEnd();
                        setSelector(savedSelector);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragImage != null) {
                    // TODO: кстати, как бы курсор не уезжал за края компонента
                    int touchY = (int) event.getY();
                    moveDragRect(touchY);

                    // Probes one pixel beyond the image's top and bottom edges at the finger's x,
                    // and the row below wins when both changed. Example: dragHeight 80, touchY 300
                    // probes y 259 and 341.
                    int prevPosition = pointToPosition((int) event.getX(), touchY - dragHeight / 2 - 1);
                    int nextPosition = pointToPosition((int) event.getX(), touchY + dragHeight / 2 + 1);

                    if (nextPosition != dragPosition)
                        setDragPosition(nextPosition);
                    else if (prevPosition != dragPosition)
                        setDragPosition(prevPosition);

                    updateGapPadding(touchY);
                    invalidate();

                    // Returning here skips ListView's own handling, so moving the finger drags the
                    // image instead of scrolling or selecting rows.
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragImage != null) {
                    // endDrag resets paddings and reports the move before the saved selector comes
                    // back.
                    endDrag();
                    setSelector(savedSelector);
                    dropped = true;
                }
                break;
            default:
                break;
        }

        // super runs before onDragFinished, so ListView completes the up event before the listener
        // updates the data.
        boolean result = super.onTouchEvent(event);

        if (dropped) {
            onDragFinished(); // Уведомляем обработчик, что процедура перетаскивания
        }                     // завершена. Обработчик должен обновить данные

        return result;
    }

    /**
     * Устанавливает ID дочерней View для показа перетаскивания
     */
    public void setDragViewId(int id) {
        dragViewId = id;
    }

    public void setDraggableListViewListener(DragListener listener) {
        this.listener = listener;
    }
}
