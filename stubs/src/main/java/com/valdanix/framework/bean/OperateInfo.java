/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.bean;

/**
 * Both the description of a form page (which operation, its title and page) and the answer of a
 * save/update/delete handler (success flag and message). As JSON:
 * {"operate":"add","title":"...","url":"...","operateSuccess":true,"operateMessage":"...",
 * "operateCallbackInfo":{"title":"...","url":"...","params":null}}.
 */
public class OperateInfo {

	private String operate;

	private String title;

	private String url;

	private boolean operateSuccess;

	private String operateMessage;

	private OperateCallbackInfo operateCallbackInfo;

	public OperateInfo() {
	}

	/**
	 * @param operate the key of an {@link Operate}
	 * @param title   the title of the form page
	 * @param url     the view of the form page
	 */
	public OperateInfo(String operate, String title, String url) {
		this.operate = operate;
		this.title = title;
		this.url = url;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isOperateSuccess() {
		return operateSuccess;
	}

	public void setOperateSuccess(boolean operateSuccess) {
		this.operateSuccess = operateSuccess;
	}

	public String getOperateMessage() {
		return operateMessage;
	}

	public void setOperateMessage(String operateMessage) {
		this.operateMessage = operateMessage;
	}

	public OperateCallbackInfo getOperateCallbackInfo() {
		return operateCallbackInfo;
	}

	public void setOperateCallbackInfo(OperateCallbackInfo operateCallbackInfo) {
		this.operateCallbackInfo = operateCallbackInfo;
	}
}
