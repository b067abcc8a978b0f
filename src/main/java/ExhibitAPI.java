public class ExhibitAPI {
	public static void main(String args[]) {
		Item item = null;

		if(args.length == 16){

			String global_access_token = args[0];
			String access_token = args[1];
			String refresh_token = args[2];


			String photo_1 = args[3];
			String photo_2 = args[4];
			String photo_3 = args[5];
			String photo_4 = args[6];

			String title = args[7];
			String description = args[8];

			int category_id = Integer.parseInt(args[9]);
			int item_condition = Integer.parseInt(args[10]);
			int shipping_payer = Integer.parseInt(args[11]);
			int shipping_method = Integer.parseInt(args[12]);
			int shipping_from_area = Integer.parseInt(args[13]);
			int shipping_duration = Integer.parseInt(args[14]);

			int price = Integer.parseInt(args[15]);


			User user = new User(global_access_token, access_token, refresh_token);
			item = new Item(user, photo_1, photo_2, photo_3, photo_4, title, description, category_id, item_condition, shipping_payer, shipping_method, shipping_from_area, shipping_duration, price);
			new Exhibit(item, item.getFilename1(), item.getFilename2(), item.getFilename3(), item.getFilename4());
		}
		else if(args.length == 15){

			String global_access_token = args[0];
			String access_token = args[1];
			String refresh_token = args[2];


			String photo_1 = args[3];
			String photo_2 = args[4];
			String photo_3 = args[5];

			String title = args[6];
			String description = args[7];

			int category_id = Integer.parseInt(args[8]);
			int item_condition = Integer.parseInt(args[9]);
			int shipping_payer = Integer.parseInt(args[10]);
			int shipping_method = Integer.parseInt(args[11]);
			int shipping_from_area = Integer.parseInt(args[12]);
			int shipping_duration = Integer.parseInt(args[13]);

			int price = Integer.parseInt(args[14]);


			User user = new User(global_access_token, access_token, refresh_token);
			item = new Item(user, photo_1, photo_2, photo_3, title, description, category_id, item_condition, shipping_payer, shipping_method, shipping_from_area, shipping_duration, price);
			new Exhibit(item, item.getFilename1(), item.getFilename2(), item.getFilename3());
		}
		else if(args.length == 14){

			String global_access_token = args[0];
			String access_token = args[1];
			String refresh_token = args[2];


			String photo_1 = args[3];
			String photo_2 = args[4];

			String title = args[5];
			String description = args[6];

			int category_id = Integer.parseInt(args[7]);
			int item_condition = Integer.parseInt(args[8]);
			int shipping_payer = Integer.parseInt(args[9]);
			int shipping_method = Integer.parseInt(args[10]);
			int shipping_from_area = Integer.parseInt(args[11]);
			int shipping_duration = Integer.parseInt(args[12]);

			int price = Integer.parseInt(args[13]);


			User user = new User(global_access_token, access_token, refresh_token);
			item = new Item(user, photo_1, photo_2, title, description, category_id, item_condition, shipping_payer, shipping_method, shipping_from_area, shipping_duration, price);
			new Exhibit(item, item.getFilename1(), item.getFilename2());
		}
		else if(args.length == 13){
			String global_access_token = args[0];
			String access_token = args[1];
			String refresh_token = args[2];


			String photo_1 = args[3];

			String title = args[4];
			String description = args[5];

			int category_id = Integer.parseInt(args[6]);
			int item_condition = Integer.parseInt(args[7]);
			int shipping_payer = Integer.parseInt(args[8]);
			int shipping_method = Integer.parseInt(args[9]);
			int shipping_from_area = Integer.parseInt(args[10]);
			int shipping_duration = Integer.parseInt(args[11]);

			int price = Integer.parseInt(args[12]);


			User user = new User(global_access_token, access_token, refresh_token);
			item = new Item(user, photo_1, title, description, category_id, item_condition, shipping_payer, shipping_method, shipping_from_area, shipping_duration, price);
			new Exhibit(item, item.getFilename1());
		}
		else{
			System.out.println("APIエラー：引数の数を確認してください（args.length = "+args.length+"）");
			System.exit(1);
		}


	}
}
