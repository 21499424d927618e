/*
 * Smack extension element serialised as a single XML element in the jabber:client namespace, with
 * its name and text set in the constructor or through the setters. Both toXML variants build the
 * same string, ignoring the enclosing namespace argument, and escape the value for XML. Example:
 * name "username" and value 11111111 give an element username with xmlns jabber:client wrapping
 * 11111111.
 */
package com.raldelor.shiyi.module.chat.bean;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 自定义的消息扩展元素
 *
 * @文件名: Received.java
 */
public class Received implements ExtensionElement {
    public static final String username = "username";
    public static final String avatar = "avatar";
    public static final String sendtime = "sendtime";
    public static final String NAME_SPACE = "jabber:client";
    private String elementName;

    public void setElementName(String elementName) {
        this.elementName = elementName;
    }

    public String getElementValue() {
        return elementValue;
    }

    public void setElementValue(String elementValue) {
        this.elementValue = elementValue;
    }

    private String elementValue;

    public Received(String name, String username) {
        this.elementName = name;
        this.elementValue = username;
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    @Override
    public String getNamespace() {
        return NAME_SPACE;
    }

    //'<username xmlns='jabber:client'>11111111</username>'
    public CharSequence toXML(String enclosingNamespace)
    {
        return "<" + elementName + " xmlns='jabber:client'>" + escapedValue() +"</" + elementName + ">";
    }

    @Override
    public CharSequence toXML() {
        return "<" + elementName + " xmlns='jabber:client'>" + escapedValue() +"</" + elementName + ">";
    }

    private CharSequence escapedValue() {
        // A null value skips escaping, and the string concatenation in toXML then writes the text
        // null between the tags.
        return elementValue == null ? null : StringUtils.escapeForXml(elementValue);
    }
}
