/*
 * Channel message whose text can contain placeholder tokens, and which renders each token as an
 * image span. It also carries a true-love flag that the copy constructor keeps.
 */
package com.garvato.core.flower;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.widget.CustomImageSpan;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DontProguardClass
public class FlowerChinneMessage extends ChannelMessage {

	public static final String REPLACE_IMGE_FLAG = "REPLACE_IMGE_FLAG"; //公屏消息替换图片

	public FlowerChinneMessage() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Copies isTrueLoveLv on top of what the ChannelMessage copy does.
	 */
	public FlowerChinneMessage(FlowerChinneMessage other) {
		super(other);
		this.isTrueLoveLv = other.isTrueLoveLv;
	}

	public boolean isTrueLoveLv = false;

	/**
	 * For every occurrence of the flag, loads a new drawable from rediId, sizes it to its
	 * intrinsic bounds and lays an image span over exactly that token. text must be non-null.
	 */
	public SpannableString getSpannableString(Context context, int rediId) {
		SpannableString spanble = new SpannableString(text);
		Pattern pattern = Pattern.compile(REPLACE_IMGE_FLAG);
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			Drawable d = context.getResources().getDrawable(rediId);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			spanble.setSpan(new CustomImageSpan(d, 2.0F),
					matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}
		return spanble;
	}

	/**
	 * The flag has no regex metacharacters, so this is a plain test for whether msg contains it as
	 * a substring.
	 */
	public static boolean isFlowerChinneMessage(String msg) {
		Pattern pattern = Pattern.compile(REPLACE_IMGE_FLAG);
		Matcher matcher = pattern.matcher(msg);
		return matcher.find();
	}

}
