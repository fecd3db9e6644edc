package org.cocos2dx.cpp;

/**
 * The texts of a dialog, handed to GoogleIAPHandler's handler in Message.obj.
 */
public class DialogMessage {
	public String title;
	public String msg;
	public String btnText;
	public String btnText1;
}
