/*
 * Shows a message in a dialog whose title and OK button label come from the resource bundle. The
 * text sits at the top and the inherited OK button is centred below. Creating the dialog makes it
 * visible at once.
 */
package com.taltarix.tljclient;

import com.taltarix.grid.TLJ;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;

class MessageBox extends TLDialog
{
	MessageBox(Frame parent, TLJ tl, String msg)
	{
		super(parent,tl);
		setTitle(tlAppBundle.getString("message_box_title"));
		setLayout(new BorderLayout());
		Label msgLabel = new Label(msg);
		add(msgLabel,"North");

		OKButton.setLabel(tlAppBundle.getString("button_ok"));
		Panel OKButtonPane = new Panel(new FlowLayout());
		OKButtonPane.add(OKButton);
		add(OKButtonPane,"South");

		setVisible(true);
	}
}
