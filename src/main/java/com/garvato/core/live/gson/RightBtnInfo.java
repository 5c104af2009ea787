/*
 * Plain data holder describing one right-side button: its identifier, icon, title, width, badge,
 * selection and visibility flags, text colour and style, with a toString for logging.
 */
package com.garvato.core.live.gson;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class RightBtnInfo{

    public int identifier;        //唯一标志
    public int icon;        //icon资源

    public String title;     //显示标题

    public int width;        //按钮宽度（像素），0 为默认宽度

    public String badge;     //提示

    public boolean selected;  //是否选中

    public boolean selectable; //是否可选择

    public String img;

    public boolean enable = true;               //是否可添加, 默认可添加

	public boolean hidden = false;              // 是否需要设置隐藏

	public boolean changeColor = false;//是否需要动态更改字体颜色

	public String textColor;

	/**
	 * Shared style values that the style field can be compared against.
	 */
	public static String STYLE_TASK = "task";
	public static String STYLE_TASK_DEFAULT = "task_default";
    public String style;

    @Override
	public String toString() {
		// Logs only identifier, icon, title, badge, the two selection flags, img and style; width,
		// enable, hidden, changeColor and textColor are left out.
		return "[ identifier = " + identifier
				+ ", icon = " + icon
				+ ", title = " + title
				+ ", badge = " + badge
				+ ", selected =" + selected
				+ ", selectable =" + selectable
				+ ", img =" + img
				+ ", stype" + style + "]";
	}

}
