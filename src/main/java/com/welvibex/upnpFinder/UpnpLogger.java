/*
 * Configures the "global" logger to record every level and to write through a rotating plain-text
 * file handler.
 */
package com.welvibex.upnpFinder;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class UpnpLogger {

	     public static void setup() throws IOException {

	         // get the global logger to configure it
	         Logger logger = Logger.getLogger("global");

	         logger.setLevel(Level.ALL);
	         // Files are named from the pattern with unique and generation numbers. Each is capped
	         // at 1048576 bytes, ten rotate, and existing files are appended to.
	         FileHandler fileTxt = new FileHandler("Wiser.%u.%g.txt",1024 * 1024, 10, true);
	         fileTxt.setLevel(Level.ALL);

	         // create a TXT formatter
	         SimpleFormatter formatterTxt = new SimpleFormatter();
	         fileTxt.setFormatter(formatterTxt);
	         logger.addHandler(fileTxt);
	     }
	}
