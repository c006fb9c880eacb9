/*
 * Builds a GameLimit off the main thread from the user's star count, read through GameHelper. The
 * result is kept in gameLimit, so onStartLoading forces a load only while no result exists yet.
 */
package de.obviza.sync2.ui.play;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import de.obviza.sync2.db.common.entity.UserEntity;
import de.obviza.sync2.ui.play.game_2048.GameHelper;

public class GameLimitLoader extends AsyncTaskLoader<GameLimit> {
    private Context context;
    private UserEntity user;
    private GameLimit gameLimit;

    public GameLimitLoader(Context context, UserEntity user) {
        super(context);
        this.context = context;
        this.user = user;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (gameLimit == null) {
            forceLoad();
        }
    }

    @Override
    public GameLimit loadInBackground() {
        gameLimit = new GameLimit();
        // With a null user both limits keep their default of 0.
        if (user != null) {
            gameLimit.setLimit2048(GameHelper.getStars(context, user.getUserDnsId()));
            // -1 is used when stars are not being decreased; otherwise the true/false limit is the
            // star count, the same value given to 2048.
            if (!GameHelper.shouldDecreaseStar(context, user)){
                gameLimit.setLimitTrueFalse(-1);
            }else{
                gameLimit.setLimitTrueFalse(GameHelper.getStars(context, user.getUserDnsId()));
            }
        }
        return gameLimit;
    }
}
