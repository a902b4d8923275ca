package com.galtebex.arincfosmobilean.dao;

/**
 * Outcome of a submit: a success flag and the text shown to the user.
 */
public class SubmitResult {
	private boolean success;
	private String message;

	public SubmitResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Appends as given; callers add their own line breaks.
	 */
	public void addMessage(String message) {
		this.message += message;
	}
}
