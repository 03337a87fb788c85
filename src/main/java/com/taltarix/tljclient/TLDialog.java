/*
 * Base modal dialog that wires OK, Apply and Cancel buttons to overridable handlers and centres
 * itself over the TLJ component each time it is shown. Each button gets a TLDialogActionListener
 * whose action code selects one handler. OK runs the Apply handler and hides the dialog only when
 * that returns true, so a subclass can keep the dialog open on bad input. Closing the window only
 * hides the dialog.
 */
package com.taltarix.tljclient;

import com.taltarix.grid.TLJ;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

/*
 * A simple dialog class for specifying some application parameters.
 */
public class TLDialog extends Dialog {
    
    static final int OK = 1;
    static final int APPLY = 2;
    static final int CANCEL = 3;
    
    TLJ m_TL = null;
    
    /**
     * Static, so it holds whatever visibility the last TLDialog instance passed to setVisible.
     */
    static boolean bDialogCalled = false;
    
    ResourceBundle tlAppBundle = null;
    
    boolean fComponentsAdjusted = false;
    
    Button OKButton = new Button();
    Button cancelButton = new Button();
    Button applyButton = new Button();
                
    TLDialog(Frame frame, TLJ tl, String title) {
	this(frame, tl);
	setTitle(title);
    }
    
    TLDialog(Frame frame, TLJ tl) {
	super(frame, true);
	m_TL = tl;
	setBackground(Color.lightGray);
	setFont(new Font("TimesRoman", Font.PLAIN, 12));
	// Copies TLJClient's static bundle once, so a dialog built before that field is set keeps
	// null.
	tlAppBundle = TLJClient.tlAppBundle;
	OKButton.addActionListener(new TLDialogActionListener(OK));
	applyButton.addActionListener(new TLDialogActionListener(APPLY));
	cancelButton.addActionListener(new TLDialogActionListener(CANCEL));
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent we) {
		    setVisible(false);
		}
	    });
    }
    
    protected void OKActionPerformed(ActionEvent evt) {
	if (ApplyActionPerformed(evt)) {
	    setVisible(false);
	}
    }
    
    protected void CancelActionPerformed(ActionEvent evt) {
	setVisible(false);
    }
    
    protected boolean ApplyActionPerformed(ActionEvent evt) {
	return true;
    }
    
    public void setVisible(boolean visible) {
	if (visible) {
	    // pack must run before centerDialog, because centring reads getSize and the final size is
	    // known only after packing.
	    pack();
	    centerDialog();
	}
	bDialogCalled = visible;
	super.setVisible(visible);
    }
    
    public void centerDialog() {
	Point topLeft = m_TL.getLocationOnScreen();
	Dimension parentSize = m_TL.getSize();
	Dimension mySize = getSize();
	
	int x,y;
	
	// Example: with a parent 600 wide and a dialog 200 wide, x = 200 + topLeft.x. A dialog as wide
	// as the parent or wider lines up with the parent's left edge instead.
	if (parentSize.width > mySize.width)
	    x = ((parentSize.width - mySize.width)/2) + topLeft.x;
	else
	    x = topLeft.x;
	
	if (parentSize.height > mySize.height)
	    y = ((parentSize.height - mySize.height)/2) + topLeft.y;
	else
	    y = topLeft.y;
	
	setLocation(x, y);
    }
    
    public void addNotify() {
        Dimension d = getSize();
        super.addNotify();
        // The adjustment runs only once. It grows the dialog by its insets and moves each child
        // right and down by the left and top insets, so children at fixed positions sit inside the
        // border. The flag stops the shift from repeating if the peer is created again.
        if (fComponentsAdjusted){
            return;
	}
        Insets insets = getInsets();
        setSize(insets.left + insets.right + d.width, 
                insets.top + insets.bottom + d.height);
        Component components[] = getComponents();
        for (int i = 0 ; i < components.length ; i++) {
            Point p = components[i].getLocation();
            p.translate(insets.left, insets.top);
            components[i].setLocation(p);
        }
        fComponentsAdjusted = true;
    }

    class TLDialogActionListener implements ActionListener {
	int actionCode;

	TLDialogActionListener(int c) {
	    actionCode = c;
	}
	
	public void actionPerformed(ActionEvent evt) {
	    switch (actionCode) {
		case OK:
		    OKActionPerformed(evt);
		    break;
		case APPLY:
		    ApplyActionPerformed(evt);
		    break;
		case CANCEL:
		    CancelActionPerformed(evt);
		    break;
	    }
	}
    }
}
