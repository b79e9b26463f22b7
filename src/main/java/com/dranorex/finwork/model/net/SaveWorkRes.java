/*
 * Reply to saving the workbench, with nothing beyond BaseResponse's status.
 */
package com.dranorex.finwork.model.net;

import com.dranorex.finwork.net.BaseResponse;

public class SaveWorkRes extends BaseResponse {
}
