/*
 * Loads the client's dataset from `datasetURL` as UTF8 on a background thread, then finishes
 * setting up the client. It checks `alive()` again before each stage. On success it shows the
 * ready status, enables the toolbar controls and applies the loaded parameters while auto update
 * is off. It then sets `bLoadingFinished` and may set a number-bar presentation chosen by
 * `combiningOp`. Both success and failure end by setting `client.load` to null.
 */
package com.taltarix.tljclient;

import com.taltarix.grid.TLConstants;

class LoadThread extends Thread
{
    TLJClient client;

    LoadThread(TLJClient c)
    {
        client = c;
    }

    public void run()
    {
        boolean loadedOK = false;
        TlwFormatReader	tlwReader = new TlwFormatReader(client);

	// If the client is no longer alive, `loadedOK` stays false and the failure path reports
	// "Unable to load".
	if (client.alive())
	     loadedOK = tlwReader.LoadFromURL(client.datasetURL, "UTF8");

	if (!loadedOK)
        {
            client.statusBar.SetStatusText("Unable to load");
            client.load = null;
        }
        else
        {
	        if (client.alive())
	        {
                client.statusBar.SetStatusText(client.tlAppBundle.getString("status_ready"));
				if(client.clearFocus != null)		client.clearFocus.setEnabled(true);
				if(client.clearSpotlight != null)	client.clearSpotlight.setEnabled(true);
				if(client.restore != null)			client.restore.setEnabled(true);
				if(client.toolsDialog != null)		client.toolsDialog.setEnabled(true);
				if(client.spotlight != null)		client.spotlight.setEnabled(true);

				// Suspend auto update while the loaded parameters are applied.
                client.m_TL.setAutoUpdate(false);
	
				client.updateParamAfterLoading();
				// The flag is set before auto update is turned back on, so it is already set when
				// `ImageButton` checks it on mouse moves.
				client.bLoadingFinished = true;
                client.m_TL.setAutoUpdate(true);
            }

    		if (client.alive() && client.combiningOp != null)
            {
                // Slot 2 holds the primary combining operation and slot 3 an optional second one,
                // which defaults to none; slots 0 and 1 stay null.
                Object[] presArgs = new Object[4];
                presArgs[0] = presArgs[1] = presArgs[2] = null;
                presArgs[3] = new Integer(TLConstants.tlGPONone);

                // The tests are independent and ignore case, so "MIN,Max" selects min then max. A
                // name matching none of them leaves slot 2 null, and the presentation is then left
                // unchanged.
                if (client.combiningOp.equalsIgnoreCase("average"))
                {
                    presArgs[2] = new Integer(TLConstants.tlGPOAve);
                }
                if (client.combiningOp.equalsIgnoreCase("median"))
                {
                    presArgs[2] = new Integer(TLConstants.tlGPOMed);
                }
                if (client.combiningOp.equalsIgnoreCase("min"))
                {
                    presArgs[2] = new Integer(TLConstants.tlGPOMin);
                }
                if (client.combiningOp.equalsIgnoreCase("max"))
                {
                    presArgs[2] = new Integer(TLConstants.tlGPOMax);
                }
                if (client.combiningOp.equalsIgnoreCase("min,max"))
                {
                    presArgs[2] = new Integer(TLConstants.tlGPOMin);
                    presArgs[3] = new Integer(TLConstants.tlGPOMax);
                }
                if (client.combiningOp.equalsIgnoreCase("min,average"))
                {
                    presArgs[2] = new Integer(TLConstants.tlGPOMin);
                    presArgs[3] = new Integer(TLConstants.tlGPOAve);
                }
                if (client.combiningOp.equalsIgnoreCase("min,median"))
                {
                    presArgs[2] = new Integer(TLConstants.tlGPOMin);
                    presArgs[3] = new Integer(TLConstants.tlGPOMed);
                }
                if (presArgs[2] != null)
                    client.m_TL.setGraphicalPresentation(-1,
                         TLConstants.tlNumberBar, presArgs);
			}

            client.load = null;
        }
    }

}
