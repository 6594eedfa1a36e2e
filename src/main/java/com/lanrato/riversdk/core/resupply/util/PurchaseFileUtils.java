/*
 * Stores ResupplyPurchaseInfo objects as AES-encrypted Gson JSON, one file per order, in a cache
 * directory named by FILE_PATH, and reads them back. saveDataInFile serializes and encrypts on the
 * calling thread but writes on the SDK executor, so the file may not exist yet when it returns.
 * getAllPurchaseInfo decodes every file in the directory and skips any that are empty or fail to
 * decrypt or parse. deleteFile removes one order's file by name using the same path layout as
 * saving.
 */
package com.lanrato.riversdk.core.resupply.util;

import android.content.Context;

import com.lanrato.riversdk.common.encrypt.AESUtils;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.FileUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.executors.SDKExecutorService;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 补发处理，写订单数据到文件中
 */

public class PurchaseFileUtils  {
    public static final String TAG = "PurchaseFileUtils";

    //用来保存订单数据的文件目录
    public static final String FILE_PATH = "resupply_purchase";

    /**
     * 保存单个订单
     */
    public static void saveDataInFile(Context context, ResupplyPurchaseInfo info){
        if(info == null){
            return;
        }
        // Starts empty, so if serialization or encryption throws, content stays empty and the
        // method returns without writing anything.
        String content = "";
        try {
            //储存经过加密处理的订单信息
            Gson gson = new GsonBuilder().setLenient().create();
            String json = gson.toJson(info);
            LogHelper.i(TAG, "saveDataInFile data=" + json);
            content = AESUtils.aesEncrypt(json);
            LogHelper.i(TAG, "saveDataInFile encryptData=" + content);
        }catch (Exception e){
            LogHelper.e(TAG, "saveDataInFile error:" + e);
        }

        if(!StringVerifyUtil.isNotEmpty(content)){
            return;
        }
        // The path is the directory from getDirPath plus the info's own file name; deleteFile
        // builds the same path, so the two match.
        String filePath = getDirPath(context) + info.getFileName();
        writeDataInThread(filePath, content);
    }


    /**
     * 把数据写入文件
     */
    private static void writeDataInThread(final String filePath, final String content){
        // The write is queued and never awaited, and any outcome of save2File is not reported back
        // to the caller.
        SDKExecutorService.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.save2File(filePath, content);
            }
        });
    }

    /**
     * 获取单个订单信息
     */
    public static ResupplyPurchaseInfo getPurchaseInfo(String path) {
        // Uses the same decoding as the File overload. It returns null for an empty file, and on a
        // decryption or parse failure it logs the exception and returns null.
        String content = FileUtil.readFile(path);
        if(StringVerifyUtil.isEmpty(content)){
            return null;
        }
        ResupplyPurchaseInfo data = null;
        try {
            //AES 解密处理
            String json = AESUtils.aesDecrypt(content);
            Gson gson = new GsonBuilder().setLenient().create();
            data = gson.fromJson(json, ResupplyPurchaseInfo.class);
        }catch (Exception e){
            LogHelper.e(TAG, "getPurchaseInfo error:" + e);
        }

        return data;
    }

    /**
     * Used by getAllPurchaseInfo for each directory entry. It also logs both the stored content
     * and the decrypted JSON.
     */
    public static ResupplyPurchaseInfo getPurchaseInfo(File file) {
        LogHelper.i(TAG, "getPurchaseInfo");
        String content = FileUtil.readFile(file);
        LogHelper.i(TAG, "getPurchaseInfo data=" + content);
        if (StringVerifyUtil.isEmpty(content)) {
            return null;
        }
        ResupplyPurchaseInfo data = null;
        try {
            //AES 解密处理
            String json = AESUtils.aesDecrypt(content);
            LogHelper.i(TAG, "getPurchaseInfo decryptData=" + json);
            Gson gson = new GsonBuilder().setLenient().create();
            data = gson.fromJson(json, ResupplyPurchaseInfo.class);
        } catch (Exception e) {
            LogHelper.e(TAG, "getPurchaseInfo error:" + e);
        }

        return data;
    }

    /**
     * 获取所有的订单信息
     */
    public static List<ResupplyPurchaseInfo> getAllPurchaseInfo(Context context) {
        LogHelper.i(TAG, "getAllPurchaseInfo");
        // Returns an empty list, never null, when the directory is missing or cannot be listed.
        List<ResupplyPurchaseInfo> resupplyTaskList = new ArrayList<>();
        File dirFile = new File(getDirPath(context));

        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return resupplyTaskList;
        }

        // listFiles returns null on an I/O error, and that case is handled like an empty
        // directory.
        File[] listFiles = dirFile.listFiles();
        if (listFiles == null) {
            return resupplyTaskList;
        }

        // Files that decode to null are skipped. The list follows listFiles order, which is
        // unspecified.
        for (File file : listFiles) {
            ResupplyPurchaseInfo purchaseInfo = getPurchaseInfo(file);
            if(purchaseInfo != null){
                resupplyTaskList.add(purchaseInfo);
            }
        }

        return resupplyTaskList;
    }


    /**删除文件，补发成功时会调用
     */
    public static void deleteFile(Context context, String fileName) {
        String filePath = getDirPath(context) + fileName;
        LogHelper.i(TAG, "deleteFile filePath = " + filePath);
        FileUtil.deleteFile(filePath);
    }

    /**
     * 获取文件保存的根目录路径
     */
    private static String getDirPath(Context context) {
        // The path ends with "/", so callers append file names directly.
        File cacheDirectory = FileUtil.getCacheDirectory(context, FILE_PATH);
        return cacheDirectory.getAbsolutePath() + "/";
    }

}
