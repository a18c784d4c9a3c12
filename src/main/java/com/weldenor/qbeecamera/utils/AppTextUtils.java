/*
 * Declares no members beyond those inherited from BaseTextUtils.
 */
package com.weldenor.qbeecamera.utils;

import com.weldenor.commonutilityandroid.utils.BaseTextUtils;

public class AppTextUtils extends BaseTextUtils {

}
