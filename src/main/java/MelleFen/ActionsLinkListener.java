/*
 * Builds a HandleActionLinks subclass whose callbacks turn each kind of action into navigation
 * from the given activity. They start detail screens with a slide animation, swap fragments into
 * the main activity's content frame, or run a challenge lookup before choosing where to go. The
 * fragment-swapping callbacks dereference MainActivity.mainInstance, so it must already be set
 * when they fire. Both challenge callbacks fetch data asynchronously with GetChallengesList and
 * send locked challenges to the challenge list instead. Invite handling opens a Facebook session
 * before starting InviteFriends.
 */
package MelleFen;

import AsyncTasks.GetChallengesList;

import BusinessObjects.FacebookCmmunication;

import TelleTor.ChallengesFragment;
import TelleTor.Rewards;
import TelleTor.SettingsFragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.facebook.FacebookException;
import com.garvolio.ActivityScore;
import com.garvolio.CategoryInline;
import com.garvolio.ChallengeDetail;
import com.garvolio.ChallengeInstagram;
import com.garvolio.MainActivity;
import com.garvolio.R;
import com.garvolio.RewardDetailsScreen;
import com.garvolio.ShareIt;

import java.util.HashMap;

public class ActionsLinkListener {

   /**
    * Returns an anonymous subclass; activity and progress are final so the callbacks can capture
    * them. The map and the notification flag are only handed to the HandleActionLinks constructor
    * here.
    */
   public static HandleActionLinks getActionsLinkListener(final Activity activity, final ProgressDialog progress,
         HashMap<String, Object> hashMapActions, boolean isPendingNotification) {
      return new HandleActionLinks(activity, progress, hashMapActions, isPendingNotification) {
         @Override
         protected void onWebClick(Intent webIntent) {
            activity.startActivity(webIntent);
            // The same right_in/left_out pair follows the web, share, reward and
            // unlocked-challenge starts; the score, feed and gotoBuzzAll starts keep the default
            // transition.
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
         }

         @Override
         protected void onShareClick(String shareTemplateUrl) {
            Intent intent = new Intent(activity, ShareIt.class);
            // The extra name has the same value as Constants.KEY_SHARE_TEMPLATE_URL but is written
            // as a literal, so renaming the constant would not change it.
            intent.putExtra("ShareTemplateURL", shareTemplateUrl);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
         }

         @Override

         protected void onRewardClick(String actionUrl) {
            Intent intent = new Intent(activity, RewardDetailsScreen.class);
            // Same literal-versus-constant situation as above, matching Constants.KEY_ACTION_URL.
            intent.putExtra("ActionURL", actionUrl);
            activity.startActivity(intent);
            
            activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            
         }

         @Override
         protected void onScoreClick() {
            activity.startActivity(new Intent(activity, ActivityScore.class));
         }

         @Override
         protected void onRewardListClick() {
            Fragment fragment = new Rewards();
            FragmentManager frgManager = MainActivity.mainInstance.getSupportFragmentManager();
            // commitAllowingStateLoss lets the swap go through even after the main activity has
            // saved its state, at the cost that the change may be lost if that state is restored.
            frgManager.beginTransaction().replace(R.id.content_frame, fragment, "Rewards").commitAllowingStateLoss();
            MainActivity.mainInstance.setTitle("Rewards");
            // onBackPressed then steps back from the calling activity; the settings action below
            // skips this step.
            activity.onBackPressed();
         }

         @Override
         protected void onChallengeListClick() {
            Fragment fragment = new ChallengesFragment();
            FragmentManager frgManager = MainActivity.mainInstance.getSupportFragmentManager();
            frgManager.beginTransaction().replace(R.id.content_frame, fragment, "Challenges").commitAllowingStateLoss();
            MainActivity.mainInstance.setTitle("Challenges");
            activity.onBackPressed();
            
         }

         @Override
         protected void onInstagramChallengeClick(String challengeUrl) {
            
            // The fetch runs in the background and execute returns at once; onCompleted later
            // receives the parsed map and picks either the Instagram challenge screen or the
            // challenge list.
            GetChallengesList getChallengesList = new GetChallengesList(activity) {
               @Override
               protected void onCompleted(HashMap<String, Object> hashMap) {
                  
                  // A missing LockStatus counts as unlocked; a present value is cast to Boolean,
                  // so any other type would throw ClassCastException.
                  boolean isLocked = false;
                  Object lockStatus = hashMap.get("LockStatus");
                  if(lockStatus != null) {
                     isLocked = (Boolean)lockStatus;
                  }
                  
                  if(!isLocked) {
                     Bundle bundle = new Bundle();
                     // The whole map travels as one Serializable extra, which needs every value
                     // inside it to be serializable as well.
                     bundle.putSerializable("HashMapData", hashMap);
                     Intent intent = new Intent(activity, ChallengeInstagram.class);
                     intent.putExtras(bundle);
                     activity.startActivity(intent);
                     activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                  } else {
                     // A locked challenge falls back to the challenge list, which also backs out
                     // of the calling activity.
                     onChallengeListClick();
                  }
               }
            };
            getChallengesList.execute(challengeUrl);
         }

         @Override
         protected void onGeneralChallengeClick(String challengeUrl) {
            // Same flow as the Instagram case, differing only in opening ChallengeDetail.
            GetChallengesList getChallengesList = new GetChallengesList(activity) {
               @Override
               protected void onCompleted(HashMap<String, Object> hashMap) {
                  boolean isLocked = false;
                  Object lockStatus = hashMap.get("LockStatus");
                  if(lockStatus != null) {
                     isLocked = (Boolean)lockStatus;
                  }
                  
                  if(!isLocked) {
                     Bundle bundle = new Bundle();
                     bundle.putSerializable("HashMapData", hashMap);
                     Intent intent = new Intent(activity, ChallengeDetail.class);
                     intent.putExtras(bundle);
                     activity.startActivity(intent);
                     activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                  } else {
                     onChallengeListClick();
                  }
               }
            };
            getChallengesList.execute(challengeUrl);
         }

         @Override
         protected void onSettingClick() {
            Fragment fragment = new SettingsFragment();
            FragmentManager frgManager = MainActivity.mainInstance.getSupportFragmentManager();
            // Unlike the reward and challenge lists, no onBackPressed follows, so the calling
            // activity stays where it is.
            frgManager.beginTransaction().replace(R.id.content_frame, fragment, "Settings").commitAllowingStateLoss();
            MainActivity.mainInstance.setTitle("Settings");
         }

         @Override
         protected void onFriendListClick() {}

         @Override
         protected void onInviteFriendClick(String shareTemplateUrl)  {
            
            try {
               FacebookCmmunication fbHelper = new FacebookCmmunication(activity, progress);
               // The inner try lets the invitation still start when opening the publish permission
               // or the active session throws; errors from building the helper or from
               // InviteFriends are only printed.
               try {
                  fbHelper.openForPublish();
                  fbHelper.openActiveSession(null);
               } catch (Exception e) {
                  e.printStackTrace();
               }

               InviteFriends inviteFriends = new InviteFriends(activity, shareTemplateUrl);
               inviteFriends.startInvitation();
            } catch (FacebookException e) {
               e.printStackTrace();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         @Override
         protected void onFeedItemClick(String feedUrl, int feedItemPosition) {
            // The URL and the position, turned into text (3 becomes "3"), are written to
            // preferences with the labels KEY_FEED_URL and KEY_FEED_ITEM_POSITION before
            // MainActivity starts; the intent carries no extras, so preferences are the only data
            // handed over here.
            Utilities.putStringInPreferences(activity, feedUrl, "KEY_FEED_URL");
            Utilities.putStringInPreferences(activity, String.valueOf(feedItemPosition),
                  "KEY_FEED_ITEM_POSITION");
            Intent intent = new Intent(activity, MainActivity.class);
            activity.startActivity(intent);
         }

         @Override
         public void gotoBuzzAll() {
            // The inherited behaviour runs first, then MainActivity is started.
            super.gotoBuzzAll();
            activity.startActivity(new Intent(activity, MainActivity.class));
         }

         @Override
         protected void onCategoryInlineClick(String categoryDetailUrl) {
            CategoryInline.onCategoryInlineClick(activity, categoryDetailUrl);
         }

         @Override
         protected void onDialogClick(String url,String dialogStyle,String caption) {
            // performDialogClick is not declared in this file, so the call resolves to the
            // inherited HandleActionLinks method, given the calling activity.
            performDialogClick(activity,url,dialogStyle,caption);
         }
      };
   }
}
