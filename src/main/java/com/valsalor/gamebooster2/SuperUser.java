/*
 * Pipes each given line, then an exit, into one root shell and blocks until that shell ends;
 * failures to start it or interrupts while waiting are only printed, so the caller cannot tell
 * that nothing ran.
 */
package com.valsalor.gamebooster2;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Runs shell commands as root. Each call starts su, writes the commands and a last exit to its
 * input, and returns once that shell has ended, so that a check() right after it sees the
 * markers the commands wrote.
 */
public class SuperUser {

	public static void executeSU(String[] commands) {
		try {
			Process su = Runtime.getRuntime().exec("su");
			DataOutputStream os = new DataOutputStream(su.getOutputStream());
			for (String command : commands) {
				os.writeBytes(command + "\n");
			}
			os.writeBytes("exit\n");
			// Closing the stream after the exit line ends su's input, so the shell stops and
			// waitFor can return.
			os.close();
			su.waitFor();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}
}
