package com.raldelor.shiyi.module.chat.bean;

/**
 * Base of the message bodies that carry a file.
 */
public class FileMsgBody {
}
