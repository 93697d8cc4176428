/*
 * Turns outgoing objects into AMQP messages and incoming messages back into objects, picking the
 * byte form by the object's type. Byte arrays pass unchanged, strings are encoded as UTF-8, and
 * other Serializable objects go through SerializeUtils.serialize. The content type stamped on send
 * is what fromMessage later reads to choose its decoding branch. Incoming text is decoded with the
 * message's stated encoding, and anything unrecognised falls back to SerializeUtils.deserialize.
 */
package com.telratra.core.mq;

import com.telratra.util.serialize.SerializeUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.MessageProperties;
import org.springframework.amqp.support.converter.AbstractMessageConverter;
import org.springframework.amqp.support.converter.MessageConversionException;

public class RabbitMessageConverter extends AbstractMessageConverter {

	private static final Logger logger = LoggerFactory.getLogger(RabbitMessageConverter.class);

	public static final String DEFAULT_CHARSET = "UTF-8";

	@Override
	protected Message createMessage(Object object, MessageProperties messageProperties) {
		// An object that is neither bytes, a string nor Serializable leaves bytes null, and then
		// neither a content type nor a length is set.
		byte[] bytes = null;
		if (object instanceof byte[]) {
			bytes = (byte[]) object;
			messageProperties.setContentType("application/octet-stream");
		} else if (object instanceof String) {
			try {
				bytes = ((String) object).getBytes(DEFAULT_CHARSET);
			} catch (final UnsupportedEncodingException e) {
				logger.error("", e);
				throw new MessageConversionException("", e);
			}
			messageProperties.setContentType("text/plain");
		} else if (object instanceof Serializable) {
			bytes = SerializeUtils.serialize(object);
			messageProperties.setContentType("application/x-java-serialized-object");
		}
		if (bytes != null) {
			messageProperties.setContentLength(bytes.length);
		}
		// The encoding is stamped in every branch, including raw bytes, though fromMessage reads
		// it only for text/plain.
		messageProperties.setContentEncoding(DEFAULT_CHARSET);
		return new Message(bytes, messageProperties);
	}

	@Override
	public Object fromMessage(Message message) throws MessageConversionException {
		Object content = null;
		// Branches match the exact content type strings createMessage writes, so a type with
		// parameters such as "text/plain; charset=UTF-8" matches none of them.
		MessageProperties properties = message.getMessageProperties();
		if (properties != null) {
			String contentType = properties.getContentType();
			if (contentType != null && contentType.equals("text/plain")) {
				String encoding = properties.getContentEncoding();
				// A text message that arrives without an encoding is decoded as UTF-8.
				if (encoding == null) {
					encoding = DEFAULT_CHARSET;
				}
				try {
					content = new String(message.getBody(), encoding);
				} catch (final UnsupportedEncodingException e) {
					logger.error("", e);
					throw new MessageConversionException("", e);
				}
			} else if (contentType != null && contentType.equals("application/x-java-serialized-object")) {
				content = SerializeUtils.deserialize(message.getBody());
			} else if (contentType != null && contentType.equals("application/octet-stream")) {
				content = message.getBody();
			}
		}
		// Reached when properties or the content type are missing, the type is unrecognised (e.g.
		// application/json), or deserialization gave null; the body is then handed to
		// SerializeUtils.deserialize regardless.
		if (content == null) {
			content = SerializeUtils.deserialize(message.getBody());
		}
		return content;
	}
}
