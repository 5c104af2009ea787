/*
 * Accumulates request statistics for one URI and protocol. Each add() records a success or a
 * timeout and drops its tick value into one of four ascending buckets, while addAttachErrorUri
 * keeps a per-URI count. Gson @SerializedName binds the fields to JSON keys. Two TypeAdapters
 * write the buckets as an object from range text to hit count, and the error URIs as an array of
 * at most three entries ordered by count, highest first.
 */
package com.garvato.core.qos;

import com.dodola.rocoo.Hack;
import com.google.gson.annotations.SerializedName;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayloadEntity implements Serializable {
	public static final String URI_TYPE_ORIGINAL = "original";
	public static final String URI_TYPE_DOMAIN = "domain";
	
	@SerializedName("protocol")
	public int protocol;
	
	@SerializedName("succnum")
	public int succnum;
	
	@SerializedName("timeoutnum")
	public int timeoutnum;
	
	@SerializedName("uri")
	public String uri;
	
	/**
	 * This default only survives field initialisation; the three-argument constructor overwrites
	 * it with whatever is passed, including null.
	 */
	@SerializedName("uri_type")
	public String uritype = URI_TYPE_ORIGINAL;
	
	@SerializedName("range")
	public List<Range> range;
	
	@SerializedName("attachinfo")
	public AttachInfo attachInfo;

	/**
	 * defaultRanges() builds a new list on every call, so each entity owns its own bucket
	 * counters.
	 */
	public PlayloadEntity(int prot, String uri, String urityp) {
		protocol = prot;
		this.uri = uri;
		uritype = urityp;
		range = Range.defaultRanges();
	}

	public PlayloadEntity(int prot, String uri) {
		this(prot, uri, URI_TYPE_ORIGINAL);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * One call bumps exactly one of succnum or timeoutnum, after bucketing. For example, add(1500,
	 * true) raises the 1000-2999 bucket and timeoutnum by one each.
	 */
	public void add(long timebegintick, boolean isTimeOut) {
		calcRange(timebegintick);
		if (isTimeOut)
			timeoutnum++;
		else
			succnum++;
	}

	/**
	 * Walks the buckets in list order and stops at the first whose maxValue is at least the tick,
	 * which relies on the bounds ascending. A negative tick lands in 0-999, and a tick above
	 * Integer.MAX_VALUE matches no bucket, so it is counted in succnum or timeoutnum only.
	 */
	private void calcRange(long timebegintick) {
		int size = range.size();
		Range r = null;
		for (int i = 0; i < size; i++) {
			r = range.get(i);
			if (timebegintick <= r.maxValue) {
				r.hitCount++;
				break;
			}
		}
	}

	
	/**
	 * Creates attachInfo and its map on the first call, then adds one per call for that URI; three
	 * calls with the same URI leave its count at 3.
	 */
	public void addAttachErrorUri(String errorUri) {
		if(attachInfo == null) {
			attachInfo = new AttachInfo();
			attachInfo.errorUris = new AttachInfo.UriMapType<>();
		}
		Integer value = attachInfo.errorUris.get(errorUri);
		if(value == null) {
			attachInfo.errorUris.put(errorUri, 1);
		}else {
			value = new Integer(value.intValue() + 1);
			attachInfo.errorUris.put(errorUri, value);
		}
	}
	
	/**
	 * Serialised under "errortop". errorUris stays null until addAttachErrorUri creates it.
	 */
	public static class AttachInfo {
		@SerializedName("errortop")
		UriMapType<String, Integer> errorUris;

		public AttachInfo() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@SuppressWarnings("serial")
        public static class UriMapType<K, V> extends HashMap<K, V> {
			public UriMapType() {
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
		}

		// 按超时次数从多到少排序
		static final Comparator<Map.Entry<String, Integer>> VALUE_COMPARATOR = 
		new Comparator<Map.Entry<String, Integer>>() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public int compare(Map.Entry<String, Integer> e1,
                               Map.Entry<String, Integer> e2) {
				// The arguments are compared in swapped order, e2 against e1, which sorts entries
				// by count in descending order.
				return e2.getValue().compareTo(e1.getValue());
			}
		};
	}

	/**
	 * One bucket: rangeText is the label written to JSON, maxValue is its inclusive upper bound,
	 * and hitCount counts the add() calls that landed in it.
	 */
	public static class Range {
		String rangeText;
		int maxValue;
		int hitCount;

		public Range(String text, int initialHitCount, int maxRangeValue) {
			rangeText = text;
			hitCount = initialHitCount;
			maxValue = maxRangeValue;
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		
		/**
		 * Bounds must stay ascending because calcRange takes the first match. The last bucket uses
		 * Integer.MAX_VALUE as an open upper end.
		 */
		static List<Range> defaultRanges() {
			List<Range> list = new ArrayList<PlayloadEntity.Range>(4);
			list.add(new Range("0-999", 0, 999));
			list.add(new Range("1000-2999", 0, 2999));
			list.add(new Range("3000-4999", 0, 4999));
			list.add(new Range("5000-", 0, Integer.MAX_VALUE));
			return list;
		}
	}

	
	static class RangeListAdapter extends TypeAdapter {

		RangeListAdapter() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Object read(JsonReader in) {
            return  readRangeList(in);

		}

		@Override
		public void write(JsonWriter out, Object value) throws IOException {
            writeRangeList(out,(List<Range>)value);
		}

		/**
		 * Writes one property per bucket in list order, for example
		 * {"0-999":2,"1000-2999":1,"3000-4999":0,"5000-":0}.
		 */
		public  void  writeRangeList(JsonWriter out,List<Range> rangeList) throws IOException{
            //0-999:0,1000-2999:0,3000-4999:0,5000-:0
            out.beginObject();
            int len = rangeList.size();
            for (int i = 0; i < len; i++) {
                Range r = rangeList.get(i);
                //输出范围,与范围内命中数量
                out.name(r.rangeText).value(r.hitCount);
            }
            out.endObject();

        }

		public  List<Range>  readRangeList(JsonReader in){
		    	return  null;
        }
	}

	
	static class UriMapAdapter extends TypeAdapter {

		UriMapAdapter() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public Object read(JsonReader in) {
			return  readUriMap(in);
		}

		@Override
		public void write(JsonWriter out, Object value) throws IOException {
			@SuppressWarnings("unchecked")
			AttachInfo.UriMapType<String, Integer> uriMap = (AttachInfo.UriMapType<String, Integer>) value;
			writeUriMap(out,uriMap);
		}


		/**
		 * Copies the entries into a list, sorts them by count, highest first, and writes up to
		 * three {uri, timeoutnum} objects. A null map writes an empty array.
		 */
		public  void  writeUriMap(JsonWriter out,AttachInfo.UriMapType<String, Integer> uriMap) throws IOException{
            //[{uri:"url",timeoutnum:n},{uri:"url",timeoutnum:n}]
            if (uriMap != null) {
                @SuppressWarnings({ "unchecked", "rawtypes" })
                List<Map.Entry<String, Integer>> list = new ArrayList(uriMap.entrySet());
                Collections.sort(list, AttachInfo.VALUE_COMPARATOR);
                // Caps the output at three entries. With counts a=5, b=2, c=7, d=1 the output is
                // c, a, b, and d is dropped.
                int size = list.size() > 3 ? 3 : list.size();
                out.beginArray();
                for (int i = 0; i < size; i++) {
                    out.beginObject();
                    out.name("uri").value(list.get(i).getKey());
                    out.name("timeoutnum").value((Number) list.get(i).getValue());
                    out.endObject();
                }
                out.endArray();
            } else {
                out.beginArray();
                out.endArray();
            }

        }

		public  AttachInfo.UriMapType<String, Integer>  readUriMap(JsonReader in){
			return  null;
		}
	}
}
