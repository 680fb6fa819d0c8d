/*
 * Rebuilds file results from their stored executable and opens the files they point at. getByValue
 * and execute both parse the executable with PRI. They act only when its head is "file" and it
 * carries a value. In any other case getByValue defers to the base pipe and execute does nothing.
 * The file is opened through a FileProvider content URI, with read permission granted and a type
 * taken from its extension.
 */
package com.ss.berris.pipes;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;
import com.ss.aris.open.pipes.pri.PRI;

import indi.shinado.piping.pipes.impl.PipeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A recent file in a watched folder: the launcher shows it as a result whose executable is
 * file://<path>; running it opens the file. It offers nothing for typed text.
 */
public class GhostDirectoryPipe extends BasePipe {

    private static final String HEAD = "file";

    public GhostDirectoryPipe(int id) {
        super(id);
    }

    @Override
    public String getDisplayName() {
        return "recent";
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        // Typed text never yields results here; file results come from getByValue.
        return new ArrayList<>();
    }

    @Override
    public Pipe getByValue(String value, String params) {
        PRI pri = PRI.parse(value);
        if (pri == null || !HEAD.equals(pri.head) || pri.value == null) return super.getByValue(value, params);
        // The name is "/" plus the last path segment: the path "/docs/a.pdf" gives "/a.pdf", and
        // the full value stays the executable.
        Pipe pipe = new Pipe(getId(), "/" + new File(pri.value).getName(), value);
        pipe.setBasePipe(this);
        return pipe;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        PRI pri = PRI.parse(pipe.getExecutable());
        if (pri == null || !HEAD.equals(pri.head) || pri.value == null) return;
        File file = new File(pri.value);
        // The authority is the package name plus ".provider". It must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PipeHelper.start(context, intent);
    }
}
