/*
 * Holds one system message as an ORMLite row in its own table. The row has a pass state, two int
 * fields for a group invitation, and three spare string columns. Its status column name comes from
 * a constant declared below the field; this compiles because the constant is a compile-time
 * constant.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "im_sysMessage_list") public class SysMessageInfo extends MessageInfo {

  /**
   * ENUM_STRING stores UNPASS or PASSED by name, so renaming a constant breaks existing rows.
   */
  @DatabaseField(columnName = SYSMSGSTATUS_FIELD_NAME, dataType = DataType.ENUM_STRING)
  public SysMsgStatus status;

  @DatabaseField public int inviteAddGroupCheckSum;

  @DatabaseField public int inviteAddGroupType;

  @DatabaseField public String reserve1;
  @DatabaseField public String reserve2;
  @DatabaseField public String reserve3;

  public static final String SYSMSGSTATUS_FIELD_NAME = "status";

  public SysMessageInfo() {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static enum SysMsgStatus {
    UNPASS, PASSED;

    SysMsgStatus() {
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }
  }
}
