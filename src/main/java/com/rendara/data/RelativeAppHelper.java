/*
 * Keeps a shared, lock-guarded list of package names without duplicates or empty entries, reached
 * through a lazily built instance; release empties and discards the list and clears the shared
 * instance, so the next Ins() call builds a fresh one.
 */
package com.rendara.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RelativeAppHelper {
    private static volatile RelativeAppHelper ins;
    private List<String> relativeApps;

    public RelativeAppHelper() {
        relativeApps = new ArrayList<>();
    }

    public static RelativeAppHelper Ins(){
        if(ins == null){
            synchronized (RelativeAppHelper.class){
                // Checked again under the lock so that threads racing past the first check build
                // only one instance.
                if(ins == null){
                    ins = new RelativeAppHelper();
                }
            }
        }

        return ins;
    }

    public synchronized void reg(String pkn){
        if(TextUtils.isEmpty(pkn)){
            return;
        }

        // After release the list is null, so reg, unReg and reset on that old instance do nothing.
        if(relativeApps == null || relativeApps.contains(pkn)){
            return;
        }

        relativeApps.add(pkn);
    }

    public synchronized void regs(List<String> pkns){
        if(pkns == null || pkns.isEmpty()){
            return;
        }

        for(String pkn : pkns){
            reg(pkn);
        }
    }

    public synchronized void release(){
        if(null != relativeApps){
            relativeApps.clear();
            relativeApps = null;
        }

        ins = null;
    }

    public synchronized void reset(){
        if(relativeApps != null){
            relativeApps.clear();
        }
    }

    public synchronized void unReg(String pkn){
        if(TextUtils.isEmpty(pkn)){
            return;
        }

        if(relativeApps == null){
            return;
        }

        relativeApps.remove(pkn);
    }

    /**
     * Not synchronized: returns the live list, or null after release.
     */
    public List<String> getRelativeApps(){
        return relativeApps;
    }
}
