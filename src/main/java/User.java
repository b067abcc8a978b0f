public class User{

	private String _global_access_token;
	private String _access_token;
	private String _refresh_token;

	User(String global_access_token, String access_token, String refresh_token){
		_global_access_token = global_access_token;
		_access_token = access_token;
		_refresh_token = refresh_token;
	}

	String get_global_access_token(){
		return _global_access_token;
	}

	String get_access_token(){
		return _access_token;
	}

	String get_refresh_token(){
		return _refresh_token;
	}
}
