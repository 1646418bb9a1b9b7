/*
 * Boots the application when the MIDlet is constructed, setting up networking, the display host,
 * strings and colors before building the controller; the lifecycle callbacks do nothing.
 */
package com.lanreria.ea.odp;

import javax.microedition.midlet.MIDlet;

import unnamed.AppController;
import unnamed.AppHost;
import unnamed.AppStrings;
import unnamed.Colors;
import unnamed.NetworkWorker;

public class EAMidlet extends MIDlet {
	private AppController controller;



	public EAMidlet() {
		NetworkWorker.configure(2);
		AppHost.init(this);
		AppStrings.readAppProperties(this);
		Colors.setup(this);
		this.controller = new AppController();
		this.controller.setMidlet(this);

	}

	protected void startApp() {

	}

	protected void pauseApp() {

	}

	protected void destroyApp(boolean unconditional) {

	}
}
