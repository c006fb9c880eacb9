package de.obviza.sync2.ui.play.game_2048;

import android.content.Context;

import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.util.SharedPreferencesUtils;
import de.obviza.vtrainer.ApplicationTrainer;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers for the 2048 game: preference key names and the per-user star count that gates
 * playing.
 */
public class GameHelper {
	public static final String HIGH_SCORE = "high score temp";
	public static final String SCORE = "score";
	public static final String UNDO_SCORE = "undo score";
	public static final String GAME_STATE = "game state";
	public static final String UNDO_GAME_STATE = "undo game state";
	public static final String UNDO_GRID = "undo";
	public static final String HEIGHT = "height";
	public static final String WIDTH = "width";
	public static final String HAS_STATE = "hasState";

	//Stars preferences for gaming system
	public static int STARS_1_MINIMUM_CARDS = 10;
	public static int STARS_2_MINIMUM_CARDS = 20;
	public static int STARS_3_MINIMUM_CARDS = 50;
	private static int MAX_STARS = 3;
	public static int MIN_STARS = 0;
	private GameHelper() {
		
	}

	/**
	 * Getting number of stars which user has currently
	 *
	 * @param context {@link Context}
	 * @param dnsId user dnsId
	 */
	public static int getStars(Context context, String dnsId){
		return SharedPreferencesUtils.getInt(context,"game_stars"+dnsId,0);
	}

	/**
	 * Increasing number of stars by 1
	 *
	 * @param context {@link Context}
	 * @param dnsId user dnsId
	 */
	public static void increaseStars(Context context,String dnsId){
			// Stars never rise above MAX_STARS (3) here.
			int stars = getStars(context,dnsId);
			if(stars < MAX_STARS)
				SharedPreferencesUtils.setInt(context,"game_stars"+dnsId,++stars);
	}

	/**
	 * Decreasing number of stars by 1
	 * @param context {@link Context}
	 * @param dnsId user dnsId
	 */
	public static void decreaseStars(Context context,String dnsId){
		// The local count never drops below MIN_STARS, but consumeStar is still sent on a new
		// thread on every call. A SyncException is only printed.
		int stars = getStars(context,dnsId);
		if(stars > MIN_STARS)
			SharedPreferencesUtils.setInt(context,"game_stars"+dnsId,--stars);

		new Thread(() -> {
			try {
				RestClientHelper.getRestClientInstance().consumeStar();
			} catch (SyncException e) {
				e.printStackTrace();
			}
		}).start();

	}

	/**
	 * Updating stars number by shared preferences
	 * @param context {@link Context}
	 * @param dnsId user dnsId
	 */
	public static void setStars(Context context,String dnsId,int stars){
			// New count = current + stars - gamesPlayed, capped at MAX_STARS. Example: current 1,
			// stars 3, played 2 gives 2; current 2, stars 3, played 0 gives 3. Nothing changes
			// when stars is below gamesPlayed.
			int gamesPlayed = SharedPreferencesUtils.getInt(context, "games_played" + dnsId, 0);

			int currentUserStars = getStars(context, dnsId);
			if ((stars - gamesPlayed) >= 0) {
				if ((currentUserStars + stars) - gamesPlayed <= MAX_STARS)
					SharedPreferencesUtils.setInt(context, "game_stars" + dnsId, (currentUserStars + stars) - gamesPlayed);
				else
					SharedPreferencesUtils.setInt(context, "game_stars" + dnsId, MAX_STARS);
			}
	}

	/**
	 * Per game for one day must be increased by 1
	 * @param context {@link Context}
	 * @param dnsId user dnsId
	 */
	public static void gamePlayed(Context context,String dnsId){
		int gamesPlayed = SharedPreferencesUtils.getInt(context,"games_played"+dnsId,0);
		SharedPreferencesUtils.setInt(context,"games_played"+dnsId,++gamesPlayed);
	}

	/**
	 * Reset games played WARNING: use it when new day starts
	 * @param context {@link Context}
	 * @param dnsId user dnsId
	 */
	public static void resetPlayedGames(Context context,String dnsId){
		SharedPreferencesUtils.setInt(context,"games_played"+dnsId,0);
	}

	/**
	 * @param context {@link Context}
	 * @param dnsId user dnsId
	 * @param stars received number of stars
	 * Store received number of stars for today for current user
     */
	public static void setReceivedStars(Context context,String dnsId,String stars){
		SharedPreferencesUtils.setString(context,"received_stars"+dnsId,stars);
	}

	/**
	 * @param context {@link Context}
	 * @param dnsId user dnsId
	 * @return number of received stars for today
     */
	private static int getReceivedStars(Context context,String dnsId){
		// Stored as a string and parsed here, so a non-numeric value throws NumberFormatException.
		return Integer.parseInt(SharedPreferencesUtils.getString(context,"received_stars"+dnsId,"0"));
	}

	/**
	 * @param context {@link Context}
	 * @param userEntity {@link UserEntity}
	 * @return true for non-premium or trial users whose streak is below 10
     */
	public static final boolean shouldDecreaseStar(Context context,UserEntity userEntity){
		// Streak is keyed by email, the trial flag by dnsId. The flag defaults to true, so a
		// premium user with no stored flag is handled like a non-premium one.
		int streak = (SharedPreferencesUtils.getInt(context,"streak"+userEntity.getEmail(),0));

		if(userEntity.hasPremiumAccount())
			if(SharedPreferencesUtils.getBoolean(context, "trial_user" + userEntity.getUserDnsId(), true))
				return streak < 10;
			else
				return false;
		else
			return streak < 10;
	}

	/**
	 * Add one star per day for login
	 * @param context {@link Context}
	 */
	public static void addOneStarForLogin(Context context){
		// The first call stores the time and grants a star. After that, a star is granted, games
		// played are reset and received stars set to "0" once at least 24 hours have passed.
		// toDays truncates, so 47 hours count as 1 day.
		String key = "user_login"+UserManager.getInstance().getCurrentUserDnsId(context); //Login store key

		long lastLoginTime = SharedPreferencesUtils.getLong(context,key,0);
		if(lastLoginTime == 0){
			SharedPreferencesUtils.setLong(context,key, Calendar.getInstance().getTimeInMillis()); //Store the timestamp
			increaseStars(context,UserManager.getInstance().getCurrentUserDnsId(context));
		}else {
			long timeDiff =  Calendar.getInstance().getTimeInMillis()-lastLoginTime;
			long dayCount = TimeUnit.MILLISECONDS.toDays(timeDiff);
			if(dayCount >= 1){
				SharedPreferencesUtils.setLong(context,key, Calendar.getInstance().getTimeInMillis());
				GameHelper.resetPlayedGames(context,UserManager.getInstance().getCurrentUserDnsId(context));
				GameHelper.setReceivedStars(context,UserManager.getInstance().getCurrentUserDnsId(context),"0");
				increaseStars(context,UserManager.getInstance().getCurrentUserDnsId(context));
			}
		}
	}

	/**
	 * Update number of stars depending from practiced cards today
	 */
	public static void updateGameStars(){
		new Thread() {
			@Override
			public void run() {
				// The DAO query runs on this new thread, not on the caller's thread.
				int practicedCards = ContentDAOFactory.getSubjectDAO().getPracticedTodayCardAllSubjects();
				Context context = ApplicationTrainer.getAppContext();
				String dnsId = UserManager.getInstance().getCurrentUserDnsId(context);

				//Difficult logic for stars depending from practiced cards for today
				int receivedStars = GameHelper.getReceivedStars(context, dnsId); // How many stars already received
				// Tiers are 10, 20 and 50 practiced cards for 1, 2 and 3 stars a day.
				// receivedStars records the tier already granted today, so only the difference is
				// passed on; e.g. received 1 with 50 cards passes 2 and records 3.
				if( practicedCards >= GameHelper.STARS_3_MINIMUM_CARDS ){
					if (receivedStars == 0) {
						GameHelper.setStars(context, dnsId, 3);
						GameHelper.setReceivedStars(context, dnsId, "3");
					} else if (receivedStars == 1) {
						GameHelper.setStars(context, dnsId, 2);
						GameHelper.setReceivedStars(context, dnsId, "3");
					} else if (receivedStars == 2) {
						GameHelper.setStars(context, dnsId, 1);
						GameHelper.setReceivedStars(context, dnsId, "3");
					}else if(receivedStars == 3){
						GameHelper.setStars(context,dnsId,0);
					}
				} else if( practicedCards >= GameHelper.STARS_2_MINIMUM_CARDS ){
					if (receivedStars == 0) {
						GameHelper.setStars(context, dnsId, 2);
						GameHelper.setReceivedStars(context, dnsId, "2");
					} else if (receivedStars == 1) {
						// This adds one star directly, without subtracting games played.
						GameHelper.increaseStars(context, dnsId);
						GameHelper.setReceivedStars(context, dnsId, "2");
					} else if (receivedStars == 2) {
						GameHelper.setStars(context,dnsId,0);
					}
				} else if( practicedCards >= GameHelper.STARS_1_MINIMUM_CARDS ){
					if (receivedStars == 0){
						GameHelper.setStars(context, dnsId, 1);
						GameHelper.setReceivedStars(context, dnsId, "1");

					}
				}else
					GameHelper.setStars(context,dnsId,0);
				// End of difficult logic
			}
		}.start();
	}

	}
