public class Item{

	private User _user;
	private String _filename1;
	private String _filename2;
	private String _filename3;
	private String _filename4;
	private String _name;
	private String _description;
	private int _category_id;
	private int _item_condition;
	private int _shipping_payer;
	private int _shipping_method;
	private int _shipping_from_area;
	private int _shipping_duration;
	private int _price;
	private boolean _ignore_warning = true;  // 警告を無視して出品する
	private String _mercari_id;

	Item(User user, String photo_1, String title, String description, int category_id, int item_condition, int shipping_payer, int shipping_method, int shipping_from_area, int shipping_duration, int price){
		this(user, photo_1, null, null, null, title, description, category_id, item_condition, shipping_payer, shipping_method, shipping_from_area, shipping_duration, price);
	}

	Item(User user, String photo_1, String photo_2, String title, String description, int category_id, int item_condition, int shipping_payer, int shipping_method, int shipping_from_area, int shipping_duration, int price){
		this(user, photo_1, photo_2, null, null, title, description, category_id, item_condition, shipping_payer, shipping_method, shipping_from_area, shipping_duration, price);
	}

	Item(User user, String photo_1, String photo_2, String photo_3, String title, String description, int category_id, int item_condition, int shipping_payer, int shipping_method, int shipping_from_area, int shipping_duration, int price){
		this(user, photo_1, photo_2, photo_3, null, title, description, category_id, item_condition, shipping_payer, shipping_method, shipping_from_area, shipping_duration, price);
	}

	Item(User user, String photo_1, String photo_2, String photo_3, String photo_4, String title, String description, int category_id, int item_condition, int shipping_payer, int shipping_method, int shipping_from_area, int shipping_duration, int price){
		_user = user;
		_filename1 = photo_1;
		_filename2 = photo_2;
		_filename3 = photo_3;
		_filename4 = photo_4;
		_name = title;
		_description = description;
		_category_id = category_id;
		_item_condition = item_condition;
		_shipping_payer = shipping_payer;
		_shipping_method = shipping_method;
		_shipping_from_area = shipping_from_area;
		_shipping_duration = shipping_duration;
		_price = price;
	}

	User getUser(){
		return _user;
	}

	String getFilename1(){
		return _filename1;
	}

	String getFilename2(){
		return _filename2;
	}

	String getFilename3(){
		return _filename3;
	}

	String getFilename4(){
		return _filename4;
	}

	String getName(){
		return _name;
	}

	String getDescription(){
		return _description;
	}

	int getCategory_id(){
		return _category_id;
	}

	int getItem_condition(){
		return _item_condition;
	}

	int getShipping_payer(){
		return _shipping_payer;
	}

	int getShipping_method(){
		return _shipping_method;
	}

	int getShipping_from_area(){
		return _shipping_from_area;
	}

	int getShipping_duration(){
		return _shipping_duration;
	}

	int getPrice(){
		return _price;
	}

	// 販売手数料は価格の1割
	int getSales_fee(){
		return _price / 10;
	}

	boolean get_ignore_warning(){
		return _ignore_warning;
	}

	String getMercari_id(){
		return _mercari_id;
	}

	void setMercari_id(String mercari_id){
		_mercari_id = mercari_id;
	}
}
