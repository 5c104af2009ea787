/*
 * Extracts the part of a log file whose line timestamps fall in a time window, copies those lines
 * to a destination file, then zips and uploads it; it can also zip and upload the whole source log
 * unfiltered. Callers first set the source (setOriLog, which also hands the file to the inherited
 * setFile), the destination, both window bounds and the zip target. The overridden traversal
 * callbacks depend on this order: OnTraverseFileByLineStart opens an appending writer,
 * onHandleLine copies matching lines through it, and onTraverseFileByLineFinish closes it, zips
 * the destination and uploads. Static helpers parse a window string, build a time-stamped file
 * name and split a path.
 */
package com.yy.pushsvc;

import android.util.Log;

import com.push.duowan.mobile.im.im.UploadImCommon;
import com.push.duowan.mobile.im.utils.ImFileUploader;
import com.yy.base.DateTimeInfo;
import com.yy.base.FileHelper;
import com.yy.base.FileUtil2;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class UploadLog extends FileHelper {

	private static final String TAG = "UploadLog";
	public static ArrayList<String> mFileToRemove = new ArrayList<String>();
		
	private String mOriLogPath = null;
	private String mOriLogName = null;
	private File mOriLog = null;
	
	private String mDstLogPath = null;
	private String mDstLogName = null;
	private File mDstLog = null;
	
	/**
	 * Open only between OnTraverseFileByLineStart and onTraverseFileByLineFinish; while it is
	 * null, onHandleLine returns RETURN.
	 */
	private FileWriter mFileWriter = null;
	
	private String mZipPath = null;
	private String mZipName = null;
	
	/**
	 * Inclusive bounds of the copied window; both must be set before traversal because
	 * onHandleLine compares every timestamped line against them.
	 */
	private DateTimeInfo mBeginTime = null;
	private DateTimeInfo mEndTime = null;
	
	private String[] mOriLogs = null;
	
	//输入参数为yyyy-MM-dd hh:mm:ss - yyyy-MM-dd hh:mm:ss的时间格式字符串，
	//输出参数为包含两个DateTimeInfo的数组，第一个mBeginTime，第二个为mEndTime
	//和输入参数不匹配，返回为null
	public static DateTimeInfo[] handleUploadLogDate(String uploadLogDateStr) {
		// Splitting on single spaces yields date, time, separator, date, time; token 2 is never
		// checked, and any other spacing, such as a double space, gives a count other than 5 and
		// so null. Either element can still be null when its date lacks three hyphen parts or its
		// time three colon parts.
		DateTimeInfo[] dateTimeInfos = new DateTimeInfo[2];
		String[] dateStr = uploadLogDateStr.split(" ");
		if (5 != dateStr.length) {
			return null;
		}
		
		dateTimeInfos[0] = timeStringToDateInfo(dateStr[0], dateStr[1]);
		
		dateTimeInfos[1] = timeStringToDateInfo(dateStr[3], dateStr[4]);
		
		return dateTimeInfos;
	}
	
	/**
	 * Returns null when the date has fewer than three hyphen parts or the time fewer than three
	 * colon parts; parts beyond the third are ignored, and each part goes through Integer.valueOf,
	 * so "07" becomes 7.
	 */
	private static DateTimeInfo timeStringToDateInfo(String date,
			String time) {
		DateTimeInfo dateTimeInfo = new DateTimeInfo();
		
		String[] years = date.split("-");
		if (3 > years.length) {
			return null;
		}
		dateTimeInfo.year = Integer.valueOf(years[0]);
		dateTimeInfo.month = Integer.valueOf(years[1]);
		dateTimeInfo.day = Integer.valueOf(years[2]);
		
		String[] times = time.split(":");
		if (3 > times.length) {
			return null;
		}
		dateTimeInfo.hour = Integer.valueOf(times[0]);
		dateTimeInfo.minute = Integer.valueOf(times[1]);
		dateTimeInfo.second = Integer.valueOf(times[2]);
		
		String timeStr = "" + dateTimeInfo.year + "-" + dateTimeInfo.month + "-" + dateTimeInfo.day
				+ "-" + dateTimeInfo.hour + "-" + dateTimeInfo.minute + "-" + dateTimeInfo.second;
		Log.i("StateConnected", "time=" + timeStr);
		
		return dateTimeInfo;
	}

	/**
	 * Inserts "_from_<begin>_to_<end>" before the last dot, or appends it when there is no dot;
	 * each time is year-month-day-hour-minute-second joined by hyphens with no zero padding. For
	 * example "app.log" becomes "app_from_B_to_E.log", and "a.b.log" keeps only ".log" as its
	 * extension.
	 */
	public static String uploadFileName(String uploadFileName, DateTimeInfo mBeginTime,
			DateTimeInfo mEndTime) {
		int extensionIndex = uploadFileName.lastIndexOf(".");
		if (-1 == extensionIndex) {
			return uploadFileName + "_from_" + mBeginTime.year + "-" + mBeginTime.month + "-" + mBeginTime.day
					+ "-" + mBeginTime.hour + "-" + mBeginTime.minute + "-" + mBeginTime.second + "_to_"+ mEndTime.year
					+ "-" + mEndTime.month + "-" + mEndTime.day
					+ "-" + mEndTime.hour + "-" + mEndTime.minute + "-" + mEndTime.second;
		}
		
		String tempName = uploadFileName.substring(0, extensionIndex) + "_from_" + mBeginTime.year + "-" + mBeginTime.month + "-" 
		+ mBeginTime.day
		+ "-" + mBeginTime.hour + "-" +  mBeginTime.minute + "-" + mBeginTime.second + "_to_" + mEndTime.year + "-" + mEndTime.month + "-" + mEndTime.day
				+ "-" + mEndTime.hour + "-" +  mEndTime.minute + "-" + mEndTime.second
				+ uploadFileName.substring(extensionIndex, uploadFileName.length());
		return tempName;
	}
	
	/**
	 * Copies a line only when its leading timestamp lies inside the inclusive window. Lines
	 * without a readable timestamp are skipped rather than copied, and the first line later than
	 * mEndTime ends the copy with BREAK, so no line after it is examined.
	 */
	@Override
	public HandleAction onHandleLine(String line) {
		// Catches a failed or skipped setOriLog or setDstLog, and a writer that Start did not
		// open.
		if (null == mDstLog || null == mOriLog  || null == line ||null == mFileWriter) {
			Log.e(TAG, "onHandleLine invalid");
			return HandleAction.RETURN;
		}
		
		//把每一行拆分出来
		DateTimeInfo dateTimeInfo = getTimeFromLine(line);
		if (null == dateTimeInfo) {
			return HandleAction.CONTINUE;
		}
		
		if (dateTimeInfo.compareTo(mBeginTime) >= 0 && dateTimeInfo.compareTo(mEndTime) <= 0) {
			try {
			    // Flushing after each line keeps every line already copied in the file even when a
			    // later write fails and BREAK ends the copy.
			    mFileWriter.write(line + "\n");
			    mFileWriter.flush();
			} catch (IOException e) {
				Log.e(TAG, "error while FileWriter.write");
				e.printStackTrace();
				return HandleAction.BREAK;
			}
			
			return HandleAction.CONTINUE;
		} else if(dateTimeInfo.compareTo(mEndTime) > 0) {
			return HandleAction.BREAK;
		} else {
			return HandleAction.CONTINUE;
		}
	}

	/**
	 * Zips the whole source log without time filtering and uploads the zip; setDstZip must be
	 * called first. Returns false when the source path or name is null or no zip file appears, and
	 * true once the upload call is made.
	 */
	public boolean uploadLogDirectly() {
		if (null != mOriLogPath && null != mOriLogName) {
			FileUtil2.zipFile(mOriLogPath, mOriLogName, mZipPath, mZipName);
			if (!FileUtil2.fileExists(mZipPath + File.separator + mZipName)) {
				Log.e(TAG, mZipPath + File.separator + mZipName + " not exist");
				return false;
			} else {
				ImFileUploader.uploadFile(mZipPath + File.separator + mZipName, UploadImCommon.MediaType.SCREEN_SHOT, false);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Path and name are stored even when the file is not found; on failure setFile(null) clears
	 * the inherited file, so an earlier source is not traversed again.
	 */
	public boolean setOriLog(String path, String logName) {
		mOriLogPath = path;
		mOriLogName = logName;
		mOriLog = FileUtil2.getFile(mOriLogPath, mOriLogName);
		if (null == mOriLog) {
			Log.e(TAG, "mOriLog getFile " + path + File.separator + logName + " fali");
			setFile(null);
			return false;
		} else {
			setFile(mOriLog);
			return true;
		}
	}
	
	/**
	 * A null result from alwaysCreateFile leaves mDstLog null, which makes Start and onHandleLine
	 * return RETURN.
	 */
	public boolean setDstLog(String path, String logName) {
		mDstLogPath = path;
		mDstLogName = logName;
		mDstLog = FileUtil2.alwaysCreateFile(mDstLogPath, mDstLogName);
		if (null == mDstLog) {
			Log.e(TAG, "mDstLog alwaysCreateFile " + path + File.separator + logName + " fali");
		}
		return null != mDstLog;
	}
	
	public void setLogBeginTime(DateTimeInfo dateTimeInfo) {
		mBeginTime = dateTimeInfo;
	}
	
	public void setLogEndTime(DateTimeInfo dateTimeInfo) {
		mEndTime = dateTimeInfo;
	}
	
	/**
	 * Both the filtered and the direct upload write their zip to path + separator + name.
	 */
	public void setDstZip(String path, String name) {
		mZipPath = path;
		mZipName = name;
	}
	
	/**
	 * Reads the first two space-separated tokens as "y-M-d" and "h:m:s"; a line starting with a
	 * date token and then "10:05:07" yields hour 10, minute 5, second 7. A single-token line, or
	 * one whose first token has fewer than two hyphens, yields null.
	 */
	private DateTimeInfo getTimeFromLine(String line) {
		String[] lineArray = line.split(" ");
		
		if (lineArray.length < 2) {
			return null;
		}
		
		String dateString = lineArray[0];
		String timeString = lineArray[1];
		
		DateTimeInfo lineDateInfo = new DateTimeInfo();
		String[] dateInfo = dateString.split("-");
		if (dateInfo.length < 3) {
			return null;
		}
		
		lineDateInfo.year = Integer.valueOf(dateInfo[0]);
		lineDateInfo.month = Integer.valueOf(dateInfo[1]);
		lineDateInfo.day = Integer.valueOf(dateInfo[2]);
		
		String[] timeInfo = timeString.split(":");
		if (timeInfo.length < 3) {
			return null;
		}
		lineDateInfo.hour = Integer.valueOf(timeInfo[0]);
		lineDateInfo.minute = Integer.valueOf(timeInfo[1]);
		lineDateInfo.second = Integer.valueOf(timeInfo[2]);
		
		return lineDateInfo;
	}

	/**
	 * The writer is closed before zipping so that the destination file is complete and released.
	 * Zipping and upload run even when no line matched, and a missing zip is only logged.
	 */
	@Override
	public void onTraverseFileByLineFinish() {
		Log.i(TAG, "UploadLogonTraverseFileByLineFinish");
		try {
			if (null != mFileWriter) {
			    mFileWriter.close();
			    mFileWriter = null;
			}
		} catch (IOException e) {
			Log.i(TAG, "UploadLogFileWriter.close error");
			e.printStackTrace();
		}
	    
		FileUtil2.zipFile(mDstLogPath, mDstLogName, mZipPath, mZipName);
		
		if (!FileUtil2.fileExists(mZipPath + File.separator + mZipName)) {
			Log.e(TAG, mZipPath + File.separator + mZipName + " not exist");
		} else {
			ImFileUploader.uploadFile(mZipPath + File.separator + mZipName, UploadImCommon.MediaType.SCREEN_SHOT, false);
		}
	}

	/**
	 * Only logs the error, returning null instead of a HandleAction.
	 */
	@Override
	public HandleAction onError() {
		Log.e(TAG, "onError!!!");
		return null;
	}

	/**
	 * The writer opens in append mode, so lines go after anything already in the destination file.
	 * Returns NOTHING on success and RETURN when setup is incomplete or the file cannot be opened.
	 */
	@Override
	public HandleAction OnTraverseFileByLineStart() {
		Log.i(TAG, "UploadLogOnTraverseFileByLineStart");
		if (null == mDstLog || null == mOriLog) {
			Log.e(TAG, "onHandleLine invalid");
			return HandleAction.RETURN;
		}
		try {
		    mFileWriter= new FileWriter(mDstLog, true);
		    return HandleAction.NOTHING;
		} catch (IOException e) {
			Log.e(TAG, "UploadLog new FileWriter error");
			e.printStackTrace();
			return HandleAction.RETURN;
		}
	}
	
	/**
	 * Rebuilds every component except the last, each prefixed with "/": "dir/sub/app.log" gives
	 * "/dir/sub". An empty input, one with no slash, or "dir/" (split drops trailing empty
	 * strings) returns "".
	 */
	public static String handleUploadSignalsdkLogPath(String logPathName) {
		String parentPath = "";
		
		String logNameArray[] = logPathName.split("/");
		if (0 == logNameArray.length || 1 == logNameArray.length) {
			return parentPath;
		}
		
		int i = 0;
		while (i < logNameArray.length - 1) {
			if (1 >= logNameArray.length) {
				break;
			}
			parentPath += ("/" + logNameArray[i]);
			++i;
		}
		
		return parentPath;
	}
	
	/**
	 * Returns the text after the last slash, so "dir/sub/app.log" gives "app.log"; the inputs for
	 * which the path helper returns "" also return "" here.
	 */
	public static String handleUploadSignalsdkLogName(String logPathName) {
		String[] logPathArray = logPathName.split("/");
		if (0 == logPathArray.length || 1 == logPathArray.length) {
			return "";
		}
		return logPathArray[logPathArray.length - 1];
	}
}
