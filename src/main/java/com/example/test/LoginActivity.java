/*
 * Login screen that also offers account creation through a dialog, talking to the server on the
 * main thread after relaxing StrictMode. On creation it skips straight to MainActivity if the
 * static loggedIn flag is set or a username is saved in SaveSharedPreference. Sign-in validates
 * the fields, asks AllUsers for the salt, hashes password plus salt, asks AllUsers for the
 * connection result, and on "true" builds Constants.ObjectUser, saves the ID and name, and opens
 * MainActivity. Signup looks up the salt, then posts createAccount when the two passwords match or
 * deleteAccount when they differ. Values pass between these steps only through Constants statics,
 * so the order of assignments and calls matters.
 */
package com.example.test;

import JSonParser.AllUsers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.data.Constants;
import com.example.data.User;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A login screen that offers login via user name/password.
 */
public class LoginActivity extends Activity {

	/**
	 * A dummy authentication store containing known user names and passwords.
	 */
	private static final String[] DUMMY_CREDENTIALS = new String[]{
		"foo@example.com:hello", "bar@example.com:world"
	};

	/**
	 * Refreshed by attemptLogin; the sign-in handler checks them right after that call to decide
	 * whether to go on.
	 */
	private String mUserName;
	private String mPassword;
	private int mHashPwd;
	private EditText mEmailView;
	private EditText mPasswordView;
	private View mLoginFormView;
	private View mLoginStatusView;
	private User objectUser;
	private TextView mLoginStatusMessageView;
	
	  /**
	   * Always empty; it is sent as an empty form body, and the data travels in the query string
	   * instead.
	   */
	  final ArrayList<NameValuePair> nameValuePairs = new ArrayList<>(); 
	/**
	 * Static, so it stays true for later instances in the same process; onCreate checks it before
	 * anything else.
	 */
	public static boolean loggedIn= false;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);//les requêtes au serveur se font sur le fil principal, qu'Android refuse sinon
		// return after finish() keeps the rest of onCreate from building the form.
		if(loggedIn==true){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		
		
		
		// A saved, non-empty username counts as a restored session; only the ID and name are
		// restored, so the User is built without password data.
		if (SaveSharedPreference.getUserName(LoginActivity.this).length() != 0) 
		{
			Constants.userID=SaveSharedPreference.getUserID(getApplicationContext());
			Constants.username=SaveSharedPreference.getUserName(getApplicationContext());
			
			Log.i("test","BackedSharelogin, ID= "+Constants.userID+" username= "+Constants.username);
			//Building User Object
	        Constants.ObjectUser= new User(Constants.userID,Constants.username);
			
			
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			loggedIn=true;
			return;
		}
		
		setContentView(R.layout.activity_login);
		// Set up the login form.
		findViewById(R.id.loadingPanel).setVisibility(View.GONE);
		final Button inscription= (Button)findViewById(R.id.Inscription);
		final Button button = (Button) findViewById(R.id.sign_in_button);


		//start Layout for inputs plus Dialog Inscription
		LayoutInflater li = LayoutInflater.from(this);
		// Inflated once and reused by every signup dialog, so the click handler detaches it from
		// its previous parent before showing it again, and typed text stays between openings.
		final View textEntryView = li.inflate(R.layout.inscription_layout, null);
		final EditText input1 = (EditText) textEntryView.findViewById(R.id.editLogin);
		final EditText input2 = (EditText) textEntryView.findViewById(R.id.editMdp1);
		final EditText input3 = (EditText) textEntryView.findViewById(R.id.editMdp2);

		input1.setText("", TextView.BufferType.EDITABLE);
		input2.setText("", TextView.BufferType.EDITABLE);
		input3.setText("", TextView.BufferType.EDITABLE);

		mEmailView = (EditText) findViewById(R.id.email);
		// Probably empty at this point; attemptLogin replaces it before sign-in uses it.
		mUserName = mEmailView.getText().toString();

		inscription.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {


				// Without a data network the dialog is not opened.
				if(!Constants.network.isNetworkAvailable(LoginActivity.this.getBaseContext()))
					Toast.makeText(LoginActivity.this.getBaseContext(),"Pas de réseau de données disponible." , Toast.LENGTH_LONG).show();
				
				else
				
				{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					LoginActivity.this);

				// set title
				alertDialogBuilder.setIcon(R.drawable.ic_launcher)
				.setTitle("Inscription")
				.setView(textEntryView)
				// set dialog message
				.setCancelable(false)
				.setPositiveButton("Inscription",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int id) {

						// Set before the lookup, and also the login sent in the create and delete
						// requests below.
						Constants.username=input1.getText().toString();
						
						// The check below reads Constants.salt after this call: "" is taken to
						// mean the login is already in use, and any other value is used as the
						// salt for the new account.
						AllUsers.parseAllUsersforSaltAccount();
						
						if(Constants.salt.equals(""))//the username exists
							Toast.makeText(LoginActivity.this.getBaseContext(), "Le login existe déjà", Toast.LENGTH_LONG).show();
						else // we can create an account
						{
							if(input2.getText().toString().equals(input3.getText().toString())) //password == password retyped
							{
								// The hash is String.hashCode of the password with the salt
								// appended, e.g. "abcd" and salt "s" hash the text "abcds"; it is
								// an int and may be negative.
								Constants.hashPwd=(input2.getText().toString()+Constants.salt).hashCode();
								//httpPost to add account
								
								

								try{
											HttpClient httpclient = new DefaultHttpClient();
											// Only the login is URL-encoded; the hash is appended
											// in decimal, and previousHashedPassword is sent
											// empty.
											HttpPost httppost = new HttpPost(Constants.baseURL+"createAccount.php?login="+URLEncoder.encode(Constants.username, "UTF-8")+"&previousHashedPassword=&newHashedPassword="+Constants.hashPwd);
									 
											httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
											HttpResponse response = httpclient.execute(httppost);
					
											// The status and body are not examined, so only an
											// exception leads to the failure toast.
											response.getEntity();
											// Releases the client's connections; a new client is
											// built for every request.
											httpclient.getConnectionManager().shutdown();
								        	Log.i("test","sending data");
								        	
								        	
								        }
								        catch(Exception e)
								        {
								           Log.i("taghttppost", "##test"+e.toString());
								           Toast.makeText(LoginActivity.this.getBaseContext(), "L'inscription a échoué", Toast.LENGTH_LONG).show();
								        }
								
								
							}
							else
							{
								// On mismatch the user is told, then a deleteAccount request is
								// posted for the same login; any error from it is only logged.
								Toast.makeText(LoginActivity.this.getBaseContext(), "Les mots de passe ne sont pas identiques", Toast.LENGTH_LONG).show();
								
								//httpost to delete the junk values of the created account
								try
					             {
					                HttpClient httpclient = new DefaultHttpClient();
									HttpPost httppost = new HttpPost(Constants.baseURL+"deleteAccount.php?login="+URLEncoder.encode(Constants.username, "UTF-8"));
							 
									httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
									HttpResponse response = httpclient.execute(httppost);
					
									response.getEntity();
									httpclient.getConnectionManager().shutdown();
									 Log.i("test","deleting junk data");
					             }
					             catch(Exception e)
					             {
					                Log.i("taghttpost", "test"+e.toString());
					             }

							}


						}
					}
				})

				.setNegativeButton("Annuler",new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int id) {
						// if this button is clicked, just close

						//   the dialog box and do nothing
						dialog.cancel();

					}
				});

				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();
				// Remove the child from its parent
				if (textEntryView.getParent() != null) {
				    ((ViewGroup) textEntryView.getParent()).removeView(textEntryView);
				}
				alertDialog.show();   



			}
				
			}
		});


		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordView
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int id,
					KeyEvent keyEvent) {
				// Enter (IME_NULL) or the login action only runs validation; the request itself is
				// sent only by the sign-in button.
				if (id == R.id.login || id == EditorInfo.IME_NULL) {
					attemptLogin();
					return true;
				}
				return false;
			}
		});



		findViewById(R.id.sign_in_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Hides the keyboard first so the toast and the loading panel are visible.
						hideTheKeyboard(LoginActivity.this, mPasswordView);
						if(!Constants.network.isNetworkAvailable(LoginActivity.this.getBaseContext()))
							Toast.makeText(LoginActivity.this.getBaseContext(),"Pas de réseau de données disponible." , Toast.LENGTH_LONG).show();
						
						else
						{
						
						findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);
						
						// Marks empty or short fields with errors and refreshes mUserName and
						// mPassword.
						attemptLogin();
						if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mPassword)) { //signalé par attemptLogin, rien n'est envoyé
							findViewById(R.id.loadingPanel).setVisibility(View.GONE);
							return;
						}
						// Copied into Constants before the AllUsers calls below.
						Constants.username=mEmailView.getText().toString();
						Constants.password=mPasswordView.getText().toString();

						//hash the password
						AllUsers.parseAllUsersforSalt();

						// When the salt is "inconnu" the hash is not recomputed, and
						// Constants.hashPwd keeps its previous value.
						if(!Constants.salt.equals("inconnu")){
						
						Constants.hashPwd=(Constants.password+Constants.salt).hashCode();

						}
						// Fills Constants.resultConnection; only the exact string "true" counts as
						// success.
						AllUsers.parseAllUsersforConnection();

						if(Constants.resultConnection.equals("true"))
						{
							
							Log.i("logging in","ID= "+Constants.userID+" username= "+Constants.username);
							
							//Building User Object
					        Constants.ObjectUser= new User(Constants.userID,Constants.username,Constants.password,Constants.hashPwd,Constants.salt);
							
							//SavingSharedPrefrerences here
							SaveSharedPreference.setUserID(getApplicationContext(),Constants.ObjectUser.userID);
							// Saving the ID and name is what lets onCreate skip this form on the
							// next launch.
							SaveSharedPreference.setUserName(getApplicationContext(),Constants.ObjectUser.userName);
							 
							Log.i("test","SavingSharelogin, ID= "+SaveSharedPreference.getUserID(getApplicationContext())+" username= "+SaveSharedPreference.getUserName(getApplicationContext()));
							
							
							
							// Clears the plain password and hash from the globals once ObjectUser
							// holds them.
							Constants.username="";
							Constants.password="";
							Constants.hashPwd=0;
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							
							LoginActivity.this.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
							
							LoginActivity.this.startActivity(intent);
							LoginActivity.this.finish();
							// Set after finish() so any later instance goes straight to
							// MainActivity.
							loggedIn=true;
						
					
						}
						else
						{
							// Failure hides the panel and leaves the form as typed, so the user
							// can retry.
							LoginActivity.this.findViewById(R.id.loadingPanel).setVisibility(View.GONE);
							Toast.makeText(LoginActivity.this.getBaseContext(), "Cette association login/mot de passe n'existe pas", Toast.LENGTH_LONG).show();
						}
					
					}
					}
				});


	}

	/**
	 * Validates the form only and sends nothing: the password is required and must be at least 4
	 * characters, and the username is required. The username check runs last, so with user "" and
	 * password "abc" both fields show errors and focus goes to the username.
	 */
	public void attemptLogin() {

		mEmailView.setError(null);
		mPasswordView.setError(null);


		mUserName = mEmailView.getText().toString();
		mPassword = mPasswordView.getText().toString();
		// An unsalted hash, separate from the salted one the sign-in handler computes.
		mHashPwd = mPassword.hashCode();

		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(mPassword)) {
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		} 
		else if (mPassword.length() < 4) {
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		if (TextUtils.isEmpty(mUserName)) {
			mEmailView.setError(getString(R.string.error_field_required));
			focusView = mEmailView;
			cancel = true;
		} 

		if (cancel) {

			// focusView is set whenever cancel is true, so this cannot be null here.
			focusView.requestFocus();
		}
	}
	/**
	 * Uses the given field's window token, so the field must be attached to a window.
	 */
	public void hideTheKeyboard(Context context,EditText editText)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);  
		

		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
	}
	
}
