/*
 * The kinds of text input; Email makes CTComponentTextInput ask for an email keyboard and check
 * the address.
 */
package com.obvavia.summerfest.enums;

public enum CTTextInputType {
	Email
}
