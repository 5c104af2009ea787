package com.yy.mobile.http;

import com.yy.mobile.http.form.content.ContentBody;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 
 * @Description Params,including string, file, byteArray, multi value, content
 *              params.
 * 
 */
public interface RequestParams2 extends ParamsBase{
	/** 默认编码UTF-8 */
	public final static String DEFAULT_ENCODING = "UTF-8";

	/** Put String value into request with field name key. */
	public void putString(String key, String value);

	/** Put File value into request with field name key. */
	public void putFile(String key, FilePart file);

	/** Put Byte array value into request with field name key。 */
	public void putByteArray(String key, ByteArrayPart array);

	/** Put Content value into request with field name key。 */
	public void putContent(String key, ContentBody content);

	/** Put multi String value into request with field name key。 */
	public void putList(String key, List<String> values);

	public void appendString(String key, String value);

	/**
	 * Remove param from the RequestParams by key.
	 * @param key  Key in RequestParams to be removed.
	 */
	public void removeParam(String key);

	/**
	 * Get encoded params to be appended to url in http get method.
	 */
	public String getEncodedParams();

	/**
	 * Remove file from the RequestParams by key.
	 * @param key  Key in RequestParams to be removed.
	 */
	public void removeFile(String key);
	
	public String getContentType();

	public Map<String, String> getStringParams();

	public Map<String, FilePart> getFileParams();

	public Map<String, List<String>> getListParams();

	public Map<String, ByteArrayPart> getByteArrayParams();

	public Map<String, ContentBody> getContentParts();
	
	/**
	 * 
	 * @Description file part in request param
	 * 
	 */
	public static class FilePart {
		/**
		 * Stays null unless a constructor sets it.
		 */
		private String contentType;
		/**
		 * UTF-8 unless the four-argument constructor sets another encoding.
		 */
		private String encoding = DEFAULT_ENCODING;
		private File file;
		private String fileName;

		public FilePart(File file, String fileName) {
			this.file = file;
			this.fileName = fileName;
		}

		public FilePart(File file, String fileName, String contentType) {
			this(file, fileName);
			this.contentType = contentType;
		}
		/**
		 * Chains through the shorter constructors, so only the encoding is set here.
		 */
		public FilePart(File file, String fileName, String contentType, String encoding) {
            this(file, fileName, contentType);
			this.encoding = encoding;
		}
		public File getFile() {
			return file;
		}

		public String getContentType() {
			return contentType;
		}

		public String getFileName() {
			// A null file name reads back as "nofilename"; the stored field stays null.
			return fileName == null ? "nofilename" : fileName;
		}

		public String getEncoding() {
			return encoding;
		}
	}

	/**
	 * In-memory counterpart of FilePart, with the same defaults for encoding, content type and
	 * file name.
	 */
	public static class ByteArrayPart {
		private String contentType;
		private String encoding = DEFAULT_ENCODING;
		private byte[] data;
		private String fileName;

		public ByteArrayPart(byte[] data, String name) {
			// The array is kept by reference, so later changes by the caller show up in the part.
			this.data = data;
			this.fileName = name;
		}

		public ByteArrayPart(byte[] data, String name, String contentType) {
			this.data = data;
			this.contentType = contentType;
			this.fileName = name;
		}
		public ByteArrayPart(byte[] data, String name, String contentType, String encoding) {
			this.data = data;
			this.contentType = contentType;
			this.fileName = name;
			this.encoding = encoding;
		}
		public byte[] getData() {
			return data;
		}

		public String getContentType() {
			return contentType;
		}

		public String getFileName() {
			return fileName == null ? "nofilename" : fileName;
		}

		public String getEncoding() {
			return encoding;
		}
	}
}
