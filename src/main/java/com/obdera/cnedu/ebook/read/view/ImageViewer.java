/*
 * Shows a decoded image as an overlay beside the reading view, where the user can zoom it with
 * buttons or pinches and drag it within limits. showImage adds the inflated container under the
 * parent view's own parent. The close button or hideImage removes it again and recycles the
 * bitmap. Zooming changes the ImageView's layout params, scaling the height and deriving the width
 * to keep the bitmap's aspect ratio. Dragging calls layout() with offsets from the bounds that
 * ImageTouchListener stored at touch down, and the package fields below are the gesture state that
 * listener reads and writes.
 */
package com.obdera.cnedu.ebook.read.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.cnedu.ebook.R;
import com.obdera.cnedu.ebook.read.data.ReadPaints;

/**
 * 图片在阅读界面的显示 
 */
public class ImageViewer implements android.view.View.OnClickListener {

	private Context context; // 上下文
	private View parentView; // 父View
	/**
	 * Both sizes are read once at construction; moveImage later recomputes the height without the
	 * title and bottom bars, while the width stays as read here.
	 */
	private int parentWidth;
	private int parentHeight;

	ImageView imageView; // 显示图片区域
	private Button closeButton;
	private Button enlargeButton;
	private Button narrowButton;
	private Bitmap bitmap;
	private RelativeLayout container;
	private LinearLayout titleLayout;
	private LinearLayout bottomLayout;
	private LinearLayout.LayoutParams imageParams; // 中间显示图片布局参数
	private int bitmapWidth; // 图片的宽度
	private int bitmapHeight; // 图片的高度
	/**
	 * moveImage multiplies the margin by density squared; at 0 the image edges are clamped exactly
	 * to the parent edges.
	 */
	private int margin = 0;
	float[] downPoint;   					// 移动开始坐标
	/**
	 * 0 means one finger down with no real movement yet, 1 pinch zoom, 2 a drag past 5 px.
	 */
	int touchMode = 0; 						// 触摸模式
	int imageLeft; 							// 图片的left
	int imageTop; 							// 图片的top
	int imageRight; 						// 图片的right
	int imageBottom; 						// 图片的bottom
	float currentSpan; 						// 当前两个手指间的距离
	float previousSpan; 					// 上一次两个手指间的距离

	public ImageViewer(Context context, View parentView) {
		this.context = context;       // 初始化上下文
		this.parentView = parentView; // 初始化父类布局
		parentWidth=parentView.getWidth();
		parentHeight=parentView.getHeight();
		initView();                   // 初始化控件
	}

	/**
	 * 初始化界面显示内容
	 * @return void
	 */
	private void initView() {
		// The null guard makes inflation and listener wiring happen only once per viewer.
		if (container == null) {
			container = (RelativeLayout) LayoutInflater.from(context).inflate(
					R.layout.view_read_show_image, null);
			imageView = (ImageView) container.findViewById(R.id.show_image);
			titleLayout = (LinearLayout) container
					.findViewById(R.id.title_image_lay);
			bottomLayout = (LinearLayout) container
					.findViewById(R.id.bottom_image_lay);
			closeButton = (Button) container.findViewById(R.id.close_image_btn);
			enlargeButton = (Button) container
					.findViewById(R.id.enlarge_image_btn);
			narrowButton = (Button) container
					.findViewById(R.id.narrow_image_btn);
			closeButton.setOnClickListener(this); // 关闭当前图片
			enlargeButton.setOnClickListener(this); // 放大图片
			narrowButton.setOnClickListener(this); // 缩小图片
			// The touch listener sits on the whole container, so gestures anywhere in the overlay
			// move or zoom the image.
			container.setOnTouchListener(new ImageTouchListener(this)); // 对图片进行放大,缩小,移动
		}
	}

	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_image_btn:
			container.setVisibility(View.INVISIBLE);
			((ViewGroup) parentView.getParent()).removeView(container);
			if (bitmap != null)
				bitmap.recycle();
			break;
		case R.id.enlarge_image_btn:
			zoomIn(0.5f);
			break;
		case R.id.narrow_image_btn:
			zoomOut(0.5f);
			break;
		}
	}

	/**
	 * 显示图片
	 * @return void
	 */
	public void showImage(String imagePath) {

		// RGB_565 stores 2 bytes per pixel with no alpha, half the memory of ARGB_8888. decodeFile
		// returns null for an unreadable path, and then nothing is shown.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap != null) {
			bitmapHeight = bitmap.getHeight(); // 图片的高度
			bitmapWidth = bitmap.getWidth();   // 图片的宽度
			// The image starts at its pixel size, e.g. a 400x600 bitmap gets 400x600 params, and
			// both zoom limits are measured against these sizes.
			updateLayoutParams();              // 更新布局参数
			imageView.setImageBitmap(bitmap);  // 在对应的ImageView中显示图片
			// A view can have only one parent, so an already attached container is detached before
			// it is added under the parent view's parent; adding it while still attached would
			// throw.
			this.bitmap = bitmap;
			// 显示图片界面
			container.setVisibility(View.VISIBLE);
			// 添加到父布局中
			if (container.getParent() == null) {
				((ViewGroup) parentView.getParent()).addView(container);
			} else {
				((ViewGroup) container.getParent()).removeView(container);
				((ViewGroup) parentView.getParent()).addView(container);
			}
		}
	}

	/**
	 * 布局参数更新
	 * @return void
	 */
	private void updateLayoutParams() {

		// Every sizing method fetches the params lazily, so whichever runs first caches the
		// ImageView's own params object; the cast needs the ImageView to sit in a LinearLayout.
		if (imageParams == null) {
			imageParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
		}
		imageParams.height = bitmapHeight;
		imageParams.width = bitmapWidth;
		imageView.setLayoutParams(imageParams);

	}

	/**
	 * 放大动作实现
	 * @param rate 放大的比例
	 * @return void
	 */
	void zoomIn(float rate) {
		if (imageParams == null) {
			imageParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
		}
		// Growth stops once width or height reaches twice the bitmap size. The test runs before
		// the step, so one button press can go past that limit, e.g. a height of 1000 on a 600 px
		// bitmap becomes 1300.
		if (imageParams.width < bitmapWidth * 2
				&& imageParams.height < bitmapHeight * 2) {

			// Rate -1 is the pinch step: bitmapHeight/50 in integer division, e.g. 12 px for a 600
			// px high image. Images under 50 px use bitmapHeight/5 instead, e.g. 8 px for 40 px.
			if (rate == -1f) {
				if (bitmapHeight >= 50) {
					imageParams.height += bitmapHeight / 50;
					imageParams.width = imageParams.height * bitmapWidth
							/ bitmapHeight;
				} else {
					imageParams.height += bitmapHeight / 5;
					imageParams.width = imageParams.height * bitmapWidth
							/ bitmapHeight;
				}

			} else {
				// The compound assignment truncates the float product back to int; rate 0.5 on a
				// 600 px high bitmap adds 300.
				imageParams.height += bitmapHeight * rate;
				// Width follows height to keep the aspect ratio, e.g. height 612 on a 400x600
				// bitmap gives 612*400/600 = 408.
				imageParams.width = imageParams.height * bitmapWidth
						/ bitmapHeight;
			}
			imageView.setLayoutParams(imageParams);
		}
	}

	/**
	 * 缩小动作实现
	 * @param rate 缩小的比例
	 * @return void
	 */
	final void zoomOut(float rate) {
		if (imageParams == null) {
			imageParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
		}

		// Shrinking stops once width or height is at or below half the bitmap size. From 600, a
		// 0.5 press reaches 300, and after that 300 > 300 fails.
		if (imageParams.width > bitmapWidth / 2
				&& imageParams.height > bitmapHeight / 2) {
			if (rate == -1f) {
				if (bitmapHeight >= 50) {
					imageParams.height -= bitmapHeight / 50;
					imageParams.width = imageParams.height * bitmapWidth
							/ bitmapHeight;
				} else {
					// For bitmaps under 5 px high this step is 0, so a pinch cannot shrink them.
					imageParams.height -= bitmapHeight / 5;
					imageParams.width = imageParams.height * bitmapWidth
							/ bitmapHeight;
				}
			} else {
				imageParams.height -= bitmapHeight * rate;
				imageParams.width = imageParams.height * bitmapWidth
						/ bitmapHeight;
			}
			imageView.setLayoutParams(imageParams); // 更新显示图片的宽高度
		}
	}

	/**
	 * 移动图片实现
	 * @param x 移动x坐标
	 * @param y 移动y坐标
	 * @return void
	 */
	final void moveImage(int x, int y) {
		if (imageParams == null) {
			imageParams = (LinearLayout.LayoutParams) imageView
					.getLayoutParams();
		}
		// w and h are the zoomed size from the layout params, not the bounds last drawn.
		int w = imageParams.width;
		int h = imageParams.height;
		// The usable height is the parent view minus the title and bottom bars, recomputed on
		// every call.
		parentHeight=parentView.getHeight()-(bottomLayout.getHeight()+titleLayout.getHeight());
		// Only an axis on which the image is larger than the usable area can move; an image
		// smaller in both directions stays put.
		if (w > parentWidth&& h > parentHeight) {
			// 左右边界处理
			if (imageLeft + x >= margin * ReadPaints.density * ReadPaints.density) {
				x = (int) (margin * ReadPaints.density * ReadPaints.density - imageLeft);
			}
			// The right clamp runs second and wins when both apply, keeping the right edge at or
			// beyond the parent width.
			if (imageRight + x <= parentWidth - margin * ReadPaints.density
					* ReadPaints.density) {
				x = (int) (parentWidth - margin * ReadPaints.density
						* ReadPaints.density - imageRight);
			}
			// 上下边界处理
			if (imageTop + y >= margin * ReadPaints.density * ReadPaints.density) {
				y = (int) (margin * ReadPaints.density * ReadPaints.density - imageTop);
			}
			if (imageBottom + y <= parentHeight - margin
					* ReadPaints.density * ReadPaints.density) {
				y = (int) (parentHeight - margin * ReadPaints.density
						* ReadPaints.density - imageBottom);
			}
			// x and y are the total drag from the start point, so they are added to the bounds
			// captured at touch down.
			imageView.layout(imageLeft + x, imageTop + y, imageRight + x,
					imageBottom + y);

		} else if (w > parentWidth) {
			// 左右边界处理
			if (imageLeft + x >= margin * ReadPaints.density * ReadPaints.density) {
				x = (int) (margin * ReadPaints.density * ReadPaints.density - imageLeft);
			}
			if (imageRight + x <= parentWidth - margin * ReadPaints.density
					* ReadPaints.density) {
				x = (int) (parentWidth - margin * ReadPaints.density
						* ReadPaints.density - imageRight);
			}
			// When only the width exceeds the parent, the vertical position stays at the
			// touch-down bounds.
			imageView.layout(imageLeft + x, imageTop, imageRight + x,
					imageBottom);

		} else if (h > parentHeight) {

			// 上下边界处理
			if (imageTop + y >= margin * ReadPaints.density * ReadPaints.density) {
				y = (int) (margin * ReadPaints.density * ReadPaints.density - imageTop);
			}
			if (imageBottom + y <= parentHeight - margin * ReadPaints.density
					* ReadPaints.density) {
				y = (int) (parentHeight - margin * ReadPaints.density
						* ReadPaints.density - imageBottom);
			}
			imageView.layout(imageLeft, imageTop + y, imageRight, imageBottom
					+ y);

		}

	}

	/**
	 * 关闭正在显示的图片，未关闭时返回true
	 * @return boolean
	 */
	public boolean hideImage() {

		// Returns true when no image was showing and nothing changed, and false after it closed a
		// visible, attached image.
		boolean ischange = true;
		if (container != null && container.getVisibility() == View.VISIBLE
				&& container.getParent() != null) {

			container.setVisibility(View.INVISIBLE);
			((ViewGroup) container.getParent()).removeView(container);
			if (bitmap != null)
				bitmap.recycle();
			ischange = false;
		}
		return ischange;
	}
}
