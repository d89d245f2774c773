/*
 * Stores a shopping cart of e-books in the SQLite table shopp_cart, one row per book with id,
 * name, price, old price and image, all as text. Every method uses one SQLiteDatabase handle taken
 * from DbManager at construction, and fetches a new one from DbManager whenever the stored handle
 * reports it is closed. addToCart checks isInCart before inserting, so this class inserts a given
 * book id at most once. replaceCart combines clearCart and addToCart to swap the whole cart.
 * Exceptions from database calls are printed and not rethrown, so each method returns a fallback
 * value instead.
 */
package com.obdera.cnedu.ebook.shopping.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obdera.cnedu.ebook.shopping.model.CartItem;
import com.obdera.frame.db.DbManager;
import com.obdera.lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CartDao {

    /**
     * Shared handle for every statement in this class; it is replaced from DbManager whenever
     * isOpen returns false.
     */
    private SQLiteDatabase database = null;
    
    
    /**
     * Builds one new CartItem per row of shopp_cart, copying the five text columns by name;
     * selected and pending keep their false defaults. Returns null only when getting the handle or
     * running the query throws, and an empty list when the table has no rows.
     */
    public List<CartItem> getCartItems()
    {
      
        List<CartItem> cartItems = new ArrayList<CartItem>();
        String sql = "select * from shopp_cart";
        
        Cursor cursor = null;
        try
        {
            // The stored handle may have been closed since construction, so a fresh one is fetched
            // before querying; the same check comes before every statement in this class.
            if ( ! database.isOpen() ) {
                database = DbManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery( sql, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        // An empty table skips the loop, and moveToFirst puts the cursor on row one before the
        // do-while reads it.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                CartItem cartItem = new CartItem();
                cartItem.setBookId(cursor.getString(cursor.getColumnIndex("bookid")));
                cartItem.setBookName(cursor.getString(cursor.getColumnIndex("bookname")));
                cartItem.setBookPrice(cursor.getString(cursor.getColumnIndex("bookprice")));
                cartItem.setBookOldPrice(cursor.getString(cursor.getColumnIndex("bookoldprice")));
                cartItem.setBookImage(cursor.getString(cursor.getColumnIndex("bookimage")));
                cartItems.add(cartItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return cartItems;
        
    }

    /**
     * The context argument is not used; the handle comes from DbManager alone.
     */
    public CartDao(Context context) {
        database = DbManager.getInstance().getDatabase();
    }

   /**
     * 插入电子书到购物车表shopp_cart
     */
    public void addToCart(String bookId,String bookName,String bookPrice,String bookOldPrice,String bookImage){
        // When a row with this book id already exists, nothing is inserted, so adding the same
        // book twice leaves one row.
        if(!isInCart(bookId)){
            try {
                Object[] bindArgs = new Object[]{
                        bookId,
                        bookName,
                        bookPrice,
                        bookOldPrice,
                        bookImage
                };
                // The placeholders bind bindArgs in order, so the array order must match the
                // column list.
                String sql = "insert into shopp_cart(bookid,bookname,bookprice,bookoldprice,bookimage) values (?,?,?,?,?)";
                if ( ! database.isOpen())
                    database = DbManager.getInstance().getDatabase();
                database.execSQL(sql, bindArgs);

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
          }
        }
    
    
    /**
     * 判断购物车列表数据库中是否有指定电子书
     * @param bookId  电子书id
     * @return 是否在购物车中
     */
    public boolean isInCart(String bookId)
    {
        String sql = "select * from shopp_cart where bookid=?";
        String[] args = {
        		bookId
        };
        Cursor cursor = null;

        try
        {
            if ( ! database.isOpen() ) {
                database = DbManager.getInstance().getDatabase();
            }
            // bookId is bound to the placeholder rather than pasted into the SQL text.
            cursor = database.rawQuery( sql,args);
            if (cursor == null) {
                return false;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
        // Any matching row counts; its contents are never read.
        boolean b = cursor.getCount() > 0;
        cursor.close();
        return b;
    }
    
    /**
     * 删除购物车数据库某本电子书
     */
    public boolean removeFromCart(String bookid)
    {
        boolean res = true;
        // When StringUtil.isNotNull rejects the id, the table is untouched and false is returned;
        // otherwise the result is true, even when execSQL throws, because the catch only prints.
        if (StringUtil.isNotNull(bookid))
        {
            try
            {
                String sql = "delete from shopp_cart where bookid = ?";
                String[] args = new String[] { bookid };
                if ( ! database.isOpen() ) {
                    database = DbManager.getInstance().getDatabase();
                }
                database.execSQL( sql, args);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            res = false;
        }
        return res;
    }
    
    /**
     * 清空购物车
     */
    public void clearCart(){
        try {
            String sql = "delete from shopp_cart";
            // The statement has no placeholders, so an empty bind array is passed.
            String[] args = new String[]{ };
            if ( ! database.isOpen() ) {
                database = DbManager.getInstance().getDatabase();
            }
            database.execSQL( sql, args);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * 组装购物车的电子书id集合
     */
    public String getBookIds(){
        // Joins every book id with commas, e.g. rows "12" and "7" give "12,7"; an empty table or a
        // failed query gives "".
        String bookids="";
        String sql = "select bookid from shopp_cart";
        
        Cursor cursor = null;
        try
        {
            if ( ! database.isOpen() ) {
                database = DbManager.getInstance().getDatabase();
            }
            cursor = database.rawQuery( sql, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return bookids;
        }
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
               String bookid = cursor.getString(cursor.getColumnIndex("bookid"));
               // Each id is followed by a comma, so after the loop "12,7," still carries one
               // trailing comma.
               bookids += bookid+",";
            } while (cursor.moveToNext());
        }
        // The last comma is cut: "12,7," becomes "12,7"; an empty string is left alone.
        if(bookids.length() > 0 && bookids.endsWith(","))
            bookids=bookids.substring(0,bookids.length()-1);
        cursor.close();
       return bookids;
    }
    /**
     * 清空购物车，并且用当前cartitems数据替换购物车
     * @param cartitems
     */
    public void replaceCart(List<CartItem> cartitems){
        // A null or empty list returns before clearCart, so the current cart is kept rather than
        // emptied.
        if(cartitems==null||cartitems.isEmpty()){
            return;
        }else{
            // The table is emptied first; duplicate ids in the list then end up as one row,
            // because addToCart checks isInCart.
            clearCart();
            for(CartItem cart:cartitems){
                addToCart(cart.getBookId(), cart.getBookName(), cart.getBookPrice(), cart.getBookOldPrice(), cart.getBookImage());
            }
        }
    }
    
}
