/*
 * Converts objects to and from Java serialization bytes in memory: null serializes to null, and
 * null or empty bytes read as null. While reading, every class the stream names is checked against
 * the package prefix list. Anything outside the list stops with InvalidClassException, and that
 * error, like every other failure, is wrapped in IllegalArgumentException.
 */
package com.telratra.util.serialize;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import org.apache.commons.lang.StringUtils;

/**
 * Java序列化工具
 */
public final class SerializeUtils {

	/**
	 * 反序列化只接受这些包中的类: JDK的基础类型、集合、日期与本平台的类
	 */
	private static final String[] TRUSTED_PACKAGES = { "java.lang.", "java.util.", "java.math.", "java.time.",
			"java.sql.", "com.telratra." };

	private SerializeUtils() {
	}

	public static byte[] serialize(Object object) {
		if (object == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			// Closing the stream before toByteArray flushes the bytes the object stream still
			// buffers; taking the array earlier could miss them.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new IllegalArgumentException("序列化失败：" + e.getMessage(), e);
		}
	}

	public static Object deserialize(byte[] bytes) {
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// 数组按其元素类判断, 基本类型的数组放行
					String name = desc.getName().replaceFirst("^\\[+L?", "");
					if (name.length() > 1 && !StringUtils.startsWithAny(name, TRUSTED_PACKAGES)) {
						throw new InvalidClassException(desc.getName(), "不允许反序列化的类");
					}
					return super.resolveClass(desc);
				}
			};
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("反序列化失败：" + e.getMessage(), e);
		}
	}
}
