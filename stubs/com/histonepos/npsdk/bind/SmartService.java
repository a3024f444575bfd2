// Stand-in for the POS terminal's built-in device service: register hands the connector the
// service manager on the main thread after register has returned, as a service connection
// arrives. Behind it are the printer (0) and the cash box (1); what they were given stays here
// for a run to read.
package com.histonepos.npsdk.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.histonepos.npsdk.api.IServiceManager;
import com.histonepos.npsdk.cashbox.ICashBoxService;
import com.histonepos.npsdk.printer.IPrinterService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartService {
    /** The printer's config as last set. */
    public static Bundle printerConfig;
    /** The printed output: each committed job's bytes, in order. */
    public static final List<byte[]> printed = new ArrayList<>();

    private static final SmartService instance = new SmartService();
    private final IPrinterService.Stub printer = new Printer();
    private final ICashBoxService.Stub cashBox = new CashBox();
    private Handler handler;
    private Runnable connection;

    public static SmartService getInstance() {
        return instance;
    }

    public void register(Context context, IServiceConnector connector) {
        IServiceManager manager = type -> type == 0 ? printer : type == 1 ? cashBox : null;
        handler = new Handler(Looper.getMainLooper());
        connection = () -> connector.onServiceConnected(manager);
        handler.post(connection);
    }

    public void unregister() {
        if (handler != null) {
            handler.removeCallbacks(connection);
        }
        handler = null;
        connection = null;
    }

    private static class Printer extends IPrinterService.Stub {
        private final Map<Integer, byte[]> ended = new HashMap<>();
        private ByteArrayOutputStream job;
        private int nextTransaction;

        @Override
        public void setConfig(Bundle config) {
            printerConfig = config;
        }

        @Override
        public void beginTranscation() {
            job = new ByteArrayOutputStream();
        }

        @Override
        public void addCommand(byte[] command) {
            job.write(command, 0, command.length);
        }

        @Override
        public int endTranscation() {
            ended.put(nextTransaction, job.toByteArray());
            job = null;
            return nextTransaction++;
        }

        @Override
        public int commit(int transaction) {
            printed.add(ended.remove(transaction));
            return 0;
        }

        @Override
        public int checkStatus() {
            return 0;
        }
    }

    private static class CashBox extends ICashBoxService.Stub {
        private boolean open;

        @Override
        public int openCashBox(int index) {
            open = true;
            return 0;
        }

        @Override
        public int getCashBoxStatus() {
            return open ? 0 : 1;
        }
    }
}
