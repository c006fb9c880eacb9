/*
 * Hosts the 2048 game screen and keeps each user's game in the default shared preferences, with
 * every key prefixed by the user's mail so accounts do not share a board. The game is written out
 * by save() in onPause and onSaveInstanceState, and read back by load() in onResume and after a
 * recreate. D-pad keys are forwarded to the game as direction codes. The board is hidden while the
 * user's star count equals GameHelper.MIN_STARS.
 */
package de.obviza.sync2.ui.play.game_2048;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import de.obviza.freeversion.beta.R;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.ui.base.LoaderActivity;
import de.obviza.vtrainer.ApplicationTrainer;

public class GameActivity  extends LoaderActivity {
	
	private GameView view;
	private String mUserMail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync2_game);

		init();
		
		mUserMail = UserManager.getInstance().getUser().getEmail();
		
		view = (GameView) findViewById(R.id.game_view);
		
		if (savedInstanceState != null) {
			// The flag is set only by onSaveInstanceState, so a fresh bundle without it skips this
			// early load; onResume still loads afterwards.
			if (savedInstanceState.getBoolean(mUserMail + GameHelper.HAS_STATE))
				load();
		}
		// Stars are read for the current user's dns id, while the game keys use the mail.
		if (GameHelper.getStars(ApplicationTrainer.getAppContext(), UserManager.getInstance().getCurrentUserDnsId(ApplicationTrainer.getAppContext())) == GameHelper.MIN_STARS) {
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The menu key is consumed so it does nothing on this screen.
	        if (keyCode == KeyEvent.KEYCODE_MENU) {return true;}
	        // Direction codes passed to move: 0 up, 1 right, 2 down, 3 left.
	        if( keyCode == KeyEvent.KEYCODE_DPAD_DOWN){ view.game.move(2); return true; }
	        if( keyCode == KeyEvent.KEYCODE_DPAD_UP ){ view.game.move(0); return true; }
	        if( keyCode == KeyEvent.KEYCODE_DPAD_LEFT ) { view.game.move(3); return true; }
	        if( keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ) { view.game.move(1); return true; }
	        return super.onKeyDown(keyCode, event);
	    }


	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		// This flag is what makes onCreate call load() after the activity is recreated.
		b.putBoolean(mUserMail + GameHelper.HAS_STATE, true);
		save();
	}

	@Override
	protected void onPause() {
		super.onPause();
		save();
	}

	private void save() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		Tile[][] field = view.game.grid.field;
		Tile[][] undoField = view.game.grid.undoField;

		editor.putInt(mUserMail + GameHelper.WIDTH, field.length);
		editor.putInt(mUserMail + GameHelper.HEIGHT, field.length);
		for( int xx = 0; xx < field.length; xx++ ){
			for (int yy = 0; yy < field[0].length; yy++) {
				if( field[xx][yy] != null ){
					// Cell keys are the mail, then x, a space and y, so cell (1,2) for mail m is
					// stored under "m1 2".
					editor.putInt(mUserMail + xx + " " + yy, field[xx][yy].getValue());
				}else{
					// An empty cell is stored as 0, which load() turns back into null.
					editor.putInt(mUserMail + xx + " " + yy, 0);
				}
				if( undoField[xx][yy] != null ){
					editor.putInt(mUserMail + GameHelper.UNDO_GRID + xx + " " + yy, undoField[xx][yy].getValue());
				}else{
					editor.putInt(mUserMail + GameHelper.UNDO_GRID + xx + " " + yy, 0);
				}
			}
		}
		editor.putLong(mUserMail + GameHelper.SCORE, view.game.score);
		editor.putLong(mUserMail + GameHelper.HIGH_SCORE, view.game.highScore);
		editor.putLong(mUserMail + GameHelper.UNDO_SCORE, view.game.lastScore);
		editor.putInt(mUserMail + GameHelper.GAME_STATE, view.game.gameState);
		editor.putInt(mUserMail + GameHelper.UNDO_GAME_STATE, view.game.lastGameState);
		// commit writes synchronously, so the data is stored before the activity can be stopped.
		editor.commit();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		load();
	}

	private void load() {
		// Running animations are cancelled before tiles are replaced, so no animation acts on
		// tiles that are no longer in the grid.
		view.game.aGrid.cancelAnimations();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		for( int xx = 0; xx < view.game.grid.field.length; xx++ ){
			for (int yy = 0; yy < view.game.grid.field[0].length; yy++) {
				// -1 marks a missing key, and such a cell keeps its current tile; only 0 clears
				// it.
				int val = settings.getInt(mUserMail + xx + " " + yy, -1);
				if( val > 0 ){
					view.game.grid.field[xx][yy] = new Tile(xx, yy, val);
				}else if( val == 0 ){
					view.game.grid.field[xx][yy] = null;
				}
				val = settings.getInt(mUserMail + GameHelper.UNDO_GRID + xx + " " + yy, -1);
				if( val > 0 ){
					view.game.grid.undoField[xx][yy] = new Tile(xx, yy, val);
				}else if( val == 0 ){
					view.game.grid.undoField[xx][yy] = null;
				}
			}
		}

		// Each value uses the game's current value as the default, so a missing key leaves it
		// unchanged.
		view.game.score = settings.getLong(mUserMail + GameHelper.SCORE, view.game.score);
		view.game.highScore = settings.getLong(mUserMail + GameHelper.HIGH_SCORE, view.game.highScore);
		view.game.lastScore = settings.getLong(mUserMail + GameHelper.UNDO_SCORE, view.game.lastScore);
		view.game.gameState = settings.getInt(mUserMail + GameHelper.GAME_STATE, view.game.gameState);
		view.game.lastGameState = settings.getInt(mUserMail + GameHelper.UNDO_GAME_STATE, view.game.lastGameState);
	}
	
	private void init() {
		initToolBar();
		getSupportActionBar().setTitle(R.string.game_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		// Back finishes directly, without any further step by the base class.
		finish();
	}
}
