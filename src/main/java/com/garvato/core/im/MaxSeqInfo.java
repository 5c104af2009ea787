/*
 * Persists two sequence values per kind of record in im_msg_max_seq_info. The id column is the
 * primary key, and the type constants supply its values, so a given type maps to a single row.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "im_msg_max_seq_info")
public class MaxSeqInfo implements Serializable {
	
	public static final int IM_USER_MAXSEQ_ID = 0x01; 
	
	public static final int IM_GROUP_MAXSEQ_ID = 0x02;
	
	@DatabaseField(id = true)
	public int id;
	
	@DatabaseField
	public long maxSeq1;
	
	@DatabaseField
	public long maxSeq2;
	
	public MaxSeqInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Sets only the key and leaves maxSeq1 and maxSeq2 at 0.
	 */
	public MaxSeqInfo(int type) {
		this.id = type;
	}
	
	public MaxSeqInfo(final int type, final long seq1, final long seq2) {
		this.id = type;
		this.maxSeq1 = seq1;
		this.maxSeq2 = seq2;
	}
	
	@Override
	public String toString() {
		StringBuilder build = new StringBuilder();
		build.append("[id = ").append(id)
				.append(", maxSeq1 = ").append(maxSeq1)
				.append(", maxSeq2 = ").append(maxSeq2).append("] ");
		return build.toString();
	}
	
}
