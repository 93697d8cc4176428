/*
 * Holds one sort field and its direction; toString renders them as the field name, a space and the
 * lower-case direction, such as "name desc".
 */
package com.telratra.core.jdbc;

import java.io.Serializable;
import java.util.Locale;

public class Order implements Serializable {
	private static final long serialVersionUID = -701022186231291813L;

	private String filedName;
	private Direction direction;

	public Order(String filedName, Direction direction) {
		this.filedName = filedName;
		this.direction = direction;
	}

	public String getFiledName() {
		return filedName;
	}

	public void setFiledName(String filedName) {
		this.filedName = filedName;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public enum Direction {
		ASC, DESC;

		public static String toString(Direction direction) {
			// A null direction renders as "null".
			return String.valueOf(direction).toLowerCase(Locale.CHINA);
		}

		/**
		 * Any value that fails to parse, including null or "up", falls back to ASC, while "desc"
		 * gives DESC.
		 */
		public static Direction fromString(String value) {
			try {
				return Direction.valueOf(value.toUpperCase(Locale.CHINA));
			} catch (Exception e) {
				return ASC;
			}
		}
	}

	@Override
	public String toString() {
		return new StringBuffer(filedName + " ").append(
				Direction.toString(direction)).toString();
	}
}
