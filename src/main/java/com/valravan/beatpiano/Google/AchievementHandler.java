/*
 * Pushes achievement progress from the count returned by GlobalData.getHasMusicCount, only when a
 * GameHelperHandler exists and is signed in. Each threshold the count reaches sends its own
 * achievement, with steps scaled from the count. For example, a count of 12 passes 2, 5 and 10 and
 * sends 600, 480 and 600 steps.
 */
package com.valravan.beatpiano.Google;

import com.valravan.beatpiano.Data.GlobalData;

public class AchievementHandler {

	public static void submitAchievement() {
		GameHelperHandler helper_handler = GameHelperHandler.getInstance();
		if (helper_handler != null) {
			if (helper_handler.isSignedIn() == true) {
				GlobalData gdata = GlobalData.getInstance();
				if (gdata != null) {
					int count = gdata.getHasMusicCount();
					if (count > 0) {
						if (count >= 2)
							helper_handler.setAchievements("CgkI5vuBod4QEAIQAw",
									count * 50);
						if (count >= 5)
							helper_handler.setAchievements("CgkI5vuBod4QEAIQBA",
									count * 40);
						if (count >= 10)
							helper_handler.setAchievements("CgkI5vuBod4QEAIQBQ",
									count * 50);
						if (count >= 20)
							helper_handler.setAchievements("CgkI5vuBod4QEAIQBg",
									count * 50);
						if (count >= 40)
							helper_handler.setAchievements("CgkI5vuBod4QEAIQBw",
									count * 5);
					}
				}
			}
		}
	}
}
