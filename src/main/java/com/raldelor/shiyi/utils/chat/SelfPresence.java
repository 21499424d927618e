package com.raldelor.shiyi.utils.chat;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The user's own presence as sent to the server: available or unavailable, with a status text and
 * a priority. Its own stanza class, since Smack's Presence cannot be extended.
 */
public class SelfPresence extends Stanza {
    public static final String ELEMENT = "presence";

    public enum Type {
        available,
        unavailable
    }

    private final Type type;
    private String status;
    private Integer priority;

    public SelfPresence(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPriority(int priority) {
        if (priority < -128 || priority > 127) {
            throw new IllegalArgumentException("Priority value " + priority + " is not valid. Valid range is -128 through 127.");
        }
        this.priority = priority;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder buf = new XmlStringBuilder();
        buf.halfOpenElement(ELEMENT);
        addCommonAttributes(buf);
        if (type != Type.available) {
            buf.attribute("type", type.name());
        }
        buf.rightAngleBracket();
        buf.optElement("status", status);
        if (priority != null) {
            buf.element("priority", Integer.toString(priority));
        }
        buf.append(getExtensionsXML());
        appendErrorIfExists(buf);
        buf.closeElement(ELEMENT);
        return buf;
    }

    @Override
    public String toString() {
        return "SelfPresence Stanza [type=" + type + ", status=" + status + ", priority=" + priority + "]";
    }
}
