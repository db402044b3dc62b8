package net.java.quarivio.model;

/** 
 * Exception thrown when a model cannot be loaded.
 */

public class ModelLoadException extends Exception {

	/**
	 * Fixed id, since Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	public ModelLoadException() {
		super();
	}

	public ModelLoadException(String message) {
		super(message);
	}
}
