/*
 * Pairs a file with a form field name for an upload and can read the whole file into memory.
 */
package com.cmcm.stimulate.feedback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FormFile
{
	private File mFile;
	private String mFormName;

	public File getFile()
	{
		return mFile;
	}

	public void setFile(File file)
	{
		mFile = file;
	}

	public String getFormName()
	{
		return mFormName;
	}

	public void setFormName(String name)
	{
		mFormName = name;
	}

	/**
	 * 获取上传的文件名
	 */
	public String getFileName()
	{
		// Throws NullPointerException if setFile was never called.
		return mFile.getName();
	}

	/**
	 * 获取字节数
	 */
	public byte[] getData()
    {
        FileInputStream is = null;
        ByteArrayOutputStream b = new ByteArrayOutputStream();

        byte[] picBytes =  null;

        try
        {
            is = new FileInputStream(this.mFile);
            // Copies in 1 KB chunks, e.g. a 2,500-byte file takes reads of 1024, 1024 and 452
            // bytes before read returns -1.
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer, 0, 1024)) != -1)
            {
                b.write(buffer, 0, len);
            }
            // Assigned only after the full read, so any open or read failure makes getData return
            // null instead of partial bytes.
            picBytes = b.toByteArray();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Both streams are closed in finally whether or not reading succeeded; close errors
            // are printed and ignored.
            if(is != null)
            {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                b.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  picBytes;

    }
}
