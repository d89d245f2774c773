package com.obdera.cnedu.ebook.read.element;

import com.obdera.cnedu.ebook.read.layout.ImageElement;

/**
 * 视频链接元素(级别 4，由&lt;cdel_video&gt;生成)：画出视频图标(ImageElement)，bounds 为点击范围；
 * 点击后由 MobileClassLauncher 打开移动班。其后的文字是同名类型的 TextElement。
 */
public class PracItem extends ImageElement {

	public PracItem() {
		level = 4;
	}
}
