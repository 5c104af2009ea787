/*
 * Renders seven caller-supplied values as one comma-separated line that begins with a 17-digit
 * yyyyMMddHHmmssSSS timestamp, taken when toString is called rather than when the object is built.
 */
package com.alipay.b.a.a.log;

import com.alipay.base.core.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One comma-separated log line, prefixed with a timestamp.
 * The last three fields are cut to 20 characters.
 */
public final class LogLine {
	
	private String module;
	private String action;
	private String level;
	private String category;
	private String message;
	private String detail;
	private String extra;
	
	public LogLine(String module, String action, String level, String category, String message, String detail, String extra) {
		super();
		this.module = module;
		this.action = action;
		this.level = level;
		this.category = category;
		this.message = message;
		this.detail = detail;
		this.extra = extra;
	}

	@Override
	public final String toString() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// String concatenation turns a null field into the text null.
		StringBuffer sb = new StringBuffer(format.format(Calendar.getInstance().getTime()));
		sb.append("," + module);
		sb.append("," + action);
		sb.append("," + level);
		sb.append("," + category);
		// Values of 20 characters or more keep only their first 20; shorter or empty values go in
		// whole. Example: a 25-character message contributes its first 20 characters.
		if (StringUtils.isEmpty(message) || message.length() < 20) {
			sb.append("," + message);
		} else {
			sb.append("," + message.substring(0, 20));
		}
		if (StringUtils.isEmpty(detail) || detail.length() < 20) {
			sb.append("," + detail);
		} else {
			sb.append("," + detail.substring(0, 20));
		}
		if (StringUtils.isEmpty(extra) || extra.length() < 20) {
			sb.append("," + extra);
		} else {
			sb.append("," + extra.substring(0, 20));
		}
		return sb.toString();
	}
	
}
