// Stands in for YY's base library's FileUtils (com.yy.base, not served): the file helpers of BaseFileUtils.
package com.yy.base;

public class FileUtils extends BaseFileUtils {
}
