/*
 * Full-screen social screen that runs a Facebook login, then offers a like view and an app invite,
 * and reports each outcome through the static on_result_callback. The integer extra
 * "number_parameters" is kept in param and saved across recreation, and it picks which of the
 * login button, like view and invite button are visible. A successful login fetches the profile
 * asynchronously, stores id, name and token in fields, and reports them. Login and back-button
 * reports are delayed on the UI handler, then queued onto the Cocos2dxGLSurfaceView thread. Invite
 * success and onActivityResult call the callback directly on the UI thread.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.LikeView;
import com.dranovio.cookingadventure.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class FbLogin extends FragmentActivity {
    /**
     * Built with the activity on the main thread, so its delayed runnables run on the UI thread
     * before they are handed to the GL thread.
     */
    private Handler mHandler = new Handler();

    CallbackManager fb_callback_manager;
    LoginButton login_button;
    LikeView like_view;
    Button invite_button;
    Button back_button;
    /**
     * Receives both the login button's and the invite dialog's results; onActivityResult forwards
     * every result to it, and that forwarding is what makes those callbacks fire.
     */
    CallbackManager m_callback_manager;

    /**
     * Only written here, right after the logout in onCreate, and not read by the shown code.
     */
    boolean m_is_logged = false; 
    /**
     * Filled by the profile response; empty until login succeeds, and passed as-is in every
     * callback report.
     */
    String fb_id_str = ""; 
    String fb_name_str = "";
    /**
     * Holds the current access token string rather than an email, and goes out as the fourth
     * callback argument.
     */
    String fb_email_str = "";
    
    /**
     * Mode from "number_parameters". 1 keeps like and invite hidden after login. 2, 3 and 5 show
     * them at once and hide the login button; 3 then hides the like view and 2 hides the invite
     * button. Any other value keeps both hidden until login succeeds.
     */
    int param = 0;
    
	/**
	 * Set to the newest instance in onCreate.
	 */
	public static FbLogin me = null;  
	/**
	 * Callback arguments are result code, profile id, name, token string, and a flag that is true
	 * only in the back button's reports.
	 */
	public interface FbLoginResultFunction<T,S,Q,W,B> 	{	void Func(T code, S id, Q name, W email, B second_reward);	}   
	/**
	 * Set through setFbLoginResultCallback; every report checks it for null and is skipped when it
	 * is unset.
	 */
	public static FbLoginResultFunction <Integer , String , String, String, Boolean> on_result_callback = null;
    
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialised before the logout and before the layout inflates the Facebook
		// views.
		FacebookSdk.sdkInitialize(getApplicationContext());

    		// Drops any previous session, so each opening of this screen starts with a fresh
    		// login.
    		LoginManager.getInstance().logOut();
	 		
	 		me = this;
	 		
	        setContentView(R.layout.fb_login_layout);
	        
		    // A fresh start reads the mode from the intent extras, and a recreated activity reads
		    // the value saved by onSaveInstanceState. Both fall back to 0 when the value is
		    // absent.
		    if (savedInstanceState == null) {
		        Bundle params = getIntent().getExtras();
		        if (params == null) {
		        	param = 0;
		        } else {
		        	param = params.getInt("number_parameters");
		        }
		    } else {
		        if (savedInstanceState.containsKey("number_parameters")) {
		            param = savedInstanceState.getInt("number_parameters");
		        } else {
		        	param = 0;
		        }
		    }
		     
	        RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.layout);
	        Drawable myDrawable = getResources().getDrawable(R.drawable.social_bg);
	        rLayout.setBackground(myDrawable);
	        
	    
    		m_is_logged = isLoggedIn();
        
	        m_callback_manager = CallbackManager.Factory.create();
	        
	        back_button = (Button)findViewById(R.id.back_button);
	        invite_button = (Button)findViewById(R.id.invite);
	        // Invite and like start hidden; the login response or the mode check further down
	        // reveals them.
	        invite_button.setVisibility(LikeView.GONE);
	        like_view = (LikeView)findViewById(R.id.likeView);
	        like_view.setLikeViewStyle(LikeView.Style.STANDARD);
	        like_view.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
	        like_view.setObjectIdAndType("https://social.example/page", LikeView.ObjectType.OPEN_GRAPH);
	        like_view.setVisibility(LikeView.GONE);

	        login_button = (LoginButton)findViewById(R.id.login_button);
	        login_button.setReadPermissions("public_profile");
	        login_button.setReadPermissions("email");
	        
	        // On success the profile request is issued. Cancel and error are only logged, so no
	        // report is sent for them.
	        login_button.registerCallback(m_callback_manager, new FacebookCallback<LoginResult>() {
	            @Override
	            public void onSuccess(LoginResult loginResult) {

	            		GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONObjectCallback() {
	            		
	            		@Override
	                    public void onCompleted(JSONObject object,GraphResponse response) {

	            			

	                        try {
		            			// Mode 1 keeps invite and like hidden. The login button is hidden
		            			// in every mode once the response arrives, even when the object is
		            			// null.
		            			if(param != 1)
		            			{
			            			invite_button.setVisibility(LikeView.VISIBLE);
			            			like_view.setVisibility(LikeView.VISIBLE);
		            			}


			            		login_button.setVisibility(LoginButton.GONE);
	
			            		// A failed request gives no object: like a JSON error, nothing is reported.
			            		if(object == null) return;
			            		// getString throws JSONException when a field is missing. That
			            		// skips the report, but the views have already changed by then.
			            		fb_id_str = object.getString("id");
			            		fb_name_str = object.getString("name");
			            		fb_email_str = AccessToken.getCurrentAccessToken().getToken();                            			
	                            	      	 	                            		
	                            // After 100 ms on the UI thread, queueEvent hands the report to
	                            // the GL thread with code 64206 and the values just stored.
	                            mHandler.postDelayed(new Runnable()
	                            {
	                                public void run()
	                                {
		                                Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
		                                {
		                                    @Override
		                                    public void run()
		                                    {
		                                    		if( on_result_callback != null)
		                                    		{
	                                    			on_result_callback.Func(64206,fb_id_str,fb_name_str,fb_email_str, false); 
		                                    		}
		                                    }
		                                });
	                                }
	                            }, 100);
	                        }catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                } });                    
	           
	                Bundle parameters = new Bundle();
	                // Asks for id, name and email, but only id and name are read from the
	                // response.
	                parameters.putString("fields", "id,name,email");
	                request.setParameters(parameters);
	                request.executeAsync();
	            }

	            @Override
	            public void onCancel() {
	                Log.d("fb connct","Cancel");
	            }

	            @Override
	            public void onError(FacebookException exception) {
	                Log.d("fb connct","Error : "+ exception);
	            }

	        });
	        
	        // Captured so the inner listeners can pass this activity to the invite dialog and
	        // finish it.
	        final FbLogin login = this;

	        invite_button.setOnClickListener(new View.OnClickListener(){
	                
	                    @Override
	                    public void onClick (View arg0){
	                    try {
              
		                    String appLinkUrl, previewImageUrl;
		                    appLinkUrl = "https://applink.example/invite";
		                    previewImageUrl = "https://cdn.example/preview.jpg";
		
		                    // When the dialog can't be shown, the click does nothing.
		                    if (AppInviteDialog.canShow()) {
		                        AppInviteContent content = new AppInviteContent.Builder()
		                                .setApplinkUrl(appLinkUrl)
		                                .setPreviewImageUrl(previewImageUrl)
		                                .build();
		                        AppInviteDialog appInviteDialog = new AppInviteDialog(login);
		                    
		                        // Registered on the same callback manager that onActivityResult
		                        // forwards to, which is how this listener gets the dialog's
		                        // result.
		                        appInviteDialog.registerCallback(m_callback_manager, 
			                                        new FacebookCallback<AppInviteDialog.Result>() {
			                                        @Override
			                                        public void onSuccess(AppInviteDialog.Result result) {
			                                            Log.d("", "onSuccess");
			                                        	// A successful invite hides the button and reports
			                                        	// 64213 straight away on the UI thread, without the
			                                        	// GL queue.
			                                        	invite_button.setVisibility(LikeView.GONE);
			                                    		if( on_result_callback != null)
			                                    		{
			                                    			on_result_callback.Func(64213,fb_id_str,fb_name_str,fb_email_str, false);
			                                    		}
			                                        }
			
			                                        @Override
			                                        public void onCancel() {
			                                            Log.d("", "onCancel");
			                                        }
			
			                                        @Override
			                                        public void onError(FacebookException e) {
			
			                                        }
		
			                                    });
		                        appInviteDialog.show(content);
		                        }  
		                    } catch (final Throwable e) {
		                            e.printStackTrace();
		                    }
	                   }
	        });

	        // Runs after the listeners are set and overrides the initial visibility. For example,
	        // mode 3 ends with the invite button visible and both the like view and login button
	        // hidden.
	        if(param == 2 || param == 3 || param == 5)
	        {		
	    		invite_button.setVisibility(LikeView.VISIBLE);
				like_view.setVisibility(LikeView.VISIBLE);
				login_button.setVisibility(LoginButton.GONE);
	        }

	        if(param == 3)
	        {
	        	like_view.setVisibility(LikeView.GONE);
	        }
	        if(param == 2)
	        {
	        	invite_button.setVisibility(LikeView.GONE);
	        }
	        
	        back_button.setOnClickListener(new View.OnClickListener(){
	                
                @Override
                public void onClick (View arg0){
                	try {  
                    		    	                	
                    		// The report is posted at 80 ms and the finish at 120 ms. That order
                    		// queues the report on the GL thread ahead of the finish.
                    		mHandler.postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                        	// m_is_liked is set only by onActivityResult after a
                                        	// like. A liked session reports 64209, otherwise 0,
                                        	// both with the flag true.
                                        	if(m_is_liked)
                                        	{
		                                		if( on_result_callback != null)
		                                		{
	                                    			on_result_callback.Func(64209,fb_id_str,fb_name_str,fb_email_str, true); 
		                                		}
                                        	}
                                        	else
                                        	{
		                                		if( on_result_callback != null)
		                                		{
	                                    			on_result_callback.Func(0,fb_id_str,fb_name_str,fb_email_str, true); 
		                                		}
                                        	}
                                        }
                                    });

                    		    		                                	
                                }
                            }, 80);
                    		
                    		mHandler.postDelayed(new Runnable()
                            {
                                public void run()
                                {
                                    Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
		                                    // The launching activity receives result code 1313
		                                    // with "close_fb" under "edittextvalue".
		                                    Intent returnIntent = new Intent();
		                                    returnIntent.putExtra("edittextvalue", "close_fb");
		                                    setResult(1313,returnIntent);
		                                    login.finish();		
                                        }
                                    });

                    		    		                                	
                                }
                            }, 120);                    		                    		
                    
                    } catch (final Throwable e) {
                            e.printStackTrace();
                    }
               }
	        });
	}
    

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding first lets the login and invite callbacks run before the generic handling
        // below.
        m_callback_manager.onActivityResult(requestCode, resultCode, data);
        
        	if(resultCode == RESULT_CANCELED)
        		Log.d("resultCode", "res cancelled");
        	
        	// Only RESULT_OK results are reported and checked for a like.
        	if(resultCode == RESULT_OK)
        	{
        			Log.d( "resultCode", "res ok");        			

            		if( on_result_callback != null)
            		{
            			// 64206 is skipped because the profile callback in onCreate reports it
            			// with the user data, and 64213 because the invite callback reports it.
            			if(requestCode != 64206 && requestCode != 64213)
            			{
	                        // Any other request code is reported as-is with the stored profile
	                        // values and the flag false.
	                        on_result_callback.Func(requestCode,fb_id_str,fb_name_str,fb_email_str, false); 
	                    }
            		}              
                	
                	
		                // The like result comes in the RESULT_ARGS bundle under "object_is_liked";
		                // getBoolean gives false when the key is absent.
		                Bundle extras = data.getExtras();
		                Bundle resultData = extras.getBundle("com.facebook.platform.protocol.RESULT_ARGS");
		                if(resultData != null)
		                {
	                		boolean object_is_liked = resultData.getBoolean("object_is_liked");
	                		
	                		// A like counts only while the like view is visible; recording it
	                		// switches the back button's report to 64209.
	                		if(like_view.getVisibility() == LikeView.VISIBLE && object_is_liked)
	                		{
	                			like_view.setVisibility(LikeView.GONE);
	                			m_is_liked = true;
	                		}
		                }
        	} 
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the mode across recreation so onCreate can read it back.
        outState.putInt("number_parameters", param);
    }

    /**
     * True whenever a current access token exists; the token's expiry is not checked.
     */
    public boolean isLoggedIn() {
	    AccessToken accessToken = AccessToken.getCurrentAccessToken();
	    return accessToken != null;
	}
    
    
	/**
	 * Replaces any earlier callback; passing null stops all reports.
	 */
	public static void setFbLoginResultCallback(FbLoginResultFunction <Integer,String,String,String,Boolean> callback_func)
	{ 
		on_result_callback = callback_func; 
	}
	
    
    /**
     * Written on the UI thread by onActivityResult and read on the GL thread by the back button's
     * report.
     */
    boolean m_is_liked = false;
    Integer m_number_active_action = 0;
}
