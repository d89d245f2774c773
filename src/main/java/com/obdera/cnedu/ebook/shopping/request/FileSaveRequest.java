/*
 * A Volley GET request that writes the text body of a reply to a file on external storage and
 * delivers true or false. The directory is the external storage root, then a book path from
 * PathConfig, then the given folder. The own-book path is used only when both externalStorage and
 * ownBook are true. The file name comes from PathConfig.getSaveFileName. A body that is empty or
 * contains "code" anywhere is not written and gives false.
 */
package com.obdera.cnedu.ebook.shopping.request;

import android.os.Environment;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.cnedu.ebook.app.dialog.PathConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileSaveRequest extends Request<Boolean> {
    private String folder;
    /**
     * Unboxed at the path choice, so both flags must be non-null or saving throws
     * NullPointerException.
     */
    private Boolean ownBook;
    private Boolean externalStorage;
    private Response.Listener<Boolean> listener;
    
    public FileSaveRequest(String folder,Boolean externalStorage,Boolean ownBook,String url,Response.Listener<Boolean> listener,Response.ErrorListener errorListener) {
        super(Method.GET,url, errorListener);
        this.folder = folder;
        this.ownBook = ownBook;
        this.externalStorage = externalStorage;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Boolean response) {
        notifyListener(response);
    }

    @Override
    protected Response<Boolean> parseNetworkResponse(
            NetworkResponse response) {
      boolean success=false;
      try {
          String str = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
          // Any occurrence of "code" in the text, not only as a JSON key, skips the write.
          if(!(str==null || "".equals(str) || str.indexOf("code")>=0)){
             success=saveToFile(str,folder);
         }
          
      } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
      }
      return Response.success(success,HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void notifyListener(Boolean b) {
        if (listener != null)
            listener.onResponse(b);
    }
    
    public boolean saveToFile(String str,String folder){
        boolean success=false;
        OutputStream ou;
        String longpath;
        String folderpath;
        String filename;
        String titlePath;
        // Both flags must be true for the own-book path; externalStorage alone still selects the
        // general book path.
        if(externalStorage&&ownBook)
          titlePath = PathConfig.getOwnBookPath();
        else
          titlePath = PathConfig.getBookPath();
        
        try {
            folderpath = Environment.getExternalStorageDirectory().toString()+File.separator+titlePath+File.separator
                    +folder;
            File folderfile = new File(folderpath);
            if(!folderfile.exists()){
                // mkdirs also creates the missing parent directories.
                folderfile.mkdirs();
            }
            filename=PathConfig.getSaveFileName();
            longpath = folderpath+File.separator+filename;
            File outfile = new File(longpath);
            // FileOutputStream truncates any existing file with the same name.
            ou = new FileOutputStream(outfile);
        } catch (Exception e) {
            // A failure while building the path, creating folders or opening the file returns
            // false before anything is written.
            return success;
        }
        // No charset is given, so the text is encoded with the platform default, which may differ
        // from the charset the reply was decoded with.
        OutputStreamWriter ouw = new OutputStreamWriter(ou);
        try{
            ouw.write(str);
            // Closing the writer flushes its buffer into the file; success becomes true only after
            // both closes complete.
            ouw.close();
            ou.close();
            success=true;
        }catch(Exception e){
            success=false;
            // After a failed write the stream is closed, and any error from that close is ignored.
            try{
                ou.close();
            }catch(Exception ignored){
            }
        }
        return success;
    }

}
