package com.example.data;

public class User {
	public String userID;
	public String userName;

	public User(String _userID, String _userName)
	{
		this.userID = _userID;
		this.userName = _userName;
	}

	// le mot de passe et son sel ne sont pas gardés
	public User(String _userID, String _userName, String _password, int _hashPwd, String _salt)
	{
		this(_userID, _userName);
	}

	public String getUserID() {
		return userID;
	}

}
