import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class ItemToUp{

	private String mercari_id;  // 引数
	private int price;
	private int fee;
	private int tmp_price;
	private int tmp_fee;
	private Item item;

	private String exhibit_token;

	ItemToUp(String _mercari_id, Item _item){
		mercari_id = _mercari_id;
		price = _item.getPrice();
		fee = price / 10;
		tmp_price = getTmpValue(price);
		tmp_fee = tmp_price / 10;
		item = _item;
		set_exhibit_token();

		// 一時的な価格に変更してから本来の価格に戻す（失敗しても戻す）
		try{
			updatePrice(tmp_price, tmp_fee);
		}finally{
			updatePrice(price, fee);
		}
	}

	private void updatePrice(int price, int fee){
			HttpURLConnection connection = null;

			String _tmpURL = Exhibit.get_api_url() + "/items/edit?_global_access_token="+item.getUser().get_global_access_token();

			try{
			    URL url = new URL(_tmpURL);
			    connection = (HttpURLConnection) url.openConnection();

							connection.setDoInput(true); // レスポンスボディを読み込み可能にする
							connection.setDoOutput(true); // リクエストボディを書き出し可能にする
							connection.setUseCaches(false); // キャッシュを利用しない

					    // 以下リクエストヘッダを設定
					    connection.setRequestMethod("POST");
					    connection.setRequestProperty("HOST", "api.mercari.jp");

					    connection.setRequestProperty("Accept", "application/json");
							connection.setRequestProperty("Authorization", " 2:"+item.getUser().get_refresh_token());
					    connection.setRequestProperty("Accept-Language", "ja-jp");
					    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					    connection.setRequestProperty("User-Agent", " Mercari_r/17004 (iOS 12.0.1; ja-JP; iPhone11,8)");
					    connection.setRequestProperty("Connection", "close");
					    connection.setRequestProperty("X-APP-VERSION", "17004");
					    connection.setRequestProperty("X-PLATFORM", "ios");


					    String paramString = "name="+URLEncoder.encode(String.valueOf(item.getName()), "UTF-8")+"&shipping_payer="+item.getShipping_payer()+"&shipping_from_area="+item.getShipping_from_area()+
						"&item_condition="+item.getItem_condition()+"&description="+URLEncoder.encode(String.valueOf(item.getDescription()), "UTF-8")+"&category_id="+item.getCategory_id()+"&price="+price+"&"+"id="+mercari_id+"&exhibit_token="+exhibit_token+"&photo_1="+"3"+
						"&shipping_method="+item.getShipping_method()+"&shipping_duration="+item.getShipping_duration()+
						"&sales_fee="+fee;


					    OutputStreamWriter out = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
						out.write(paramString);
				    	out.flush();

					    System.out.println();
					    System.out.println(connection.getResponseCode());
					    if(connection.getResponseCode() != HttpURLConnection.HTTP_OK){
						    throw new IOException("価格を変更できませんでした．");
					    }


					    out.close();
	    				connection.connect();

			}catch(FileNotFoundException e){
			    e.printStackTrace();
			}catch(Exception e){
			    throw new IllegalStateException(e);
			}finally{
			    if(connection != null){
				    connection.disconnect();
			    }
			}
	}

	private int getTmpValue(int value){
		int tmp = value / 2;

		if(tmp < 300){
			return 300;
		}
		return tmp;
	}

	private void set_exhibit_token(){
		Random rand = new Random();
		int num = rand.nextInt(1)+16;
		exhibit_token = createRandomString(num);
	}

	private String createRandomString(int count) {
	    StringBuilder result = new StringBuilder();
	    for (int i = 0; i < count; i++) {
	        result.append(seed[(int)(seed.length * Math.random())]);
	    }
	    return result.toString();
	}

	private static final char[] seed = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
}
