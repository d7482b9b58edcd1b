package info.solvivik.mightysubs.common.core.model.file;

import java.io.File;

public class MightySubsFile
{
    private final File file;

    public MightySubsFile(File file)
    {
        this.file = file;
    }

    public String getName()
    {
        return file.getName();
    }

    // Null for a file that is not a TV episode
    public VideoFileMetadata getMetadata()
    {
        return VideoFileMetadata.fromFileName(getName());
    }
}
