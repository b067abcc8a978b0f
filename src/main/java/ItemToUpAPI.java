public class ItemToUpAPI {
	public static void main(String args[]) {

		if(args.length == 13){

			String global_access_token = args[0];
			String access_token = args[1];
			String refresh_token = args[2];

			String item_id = args[3];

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
			// 編集では写真を送らない
			Item item = new Item(user, null, title, description, category_id, item_condition, shipping_payer, shipping_method, shipping_from_area, shipping_duration, price);
			new ItemToUp(item_id, item);
		}
		else{
			System.out.println("APIエラー：引数の数を確認してください（args.length = "+args.length+"）");
			System.exit(1);
		}
	}
}
