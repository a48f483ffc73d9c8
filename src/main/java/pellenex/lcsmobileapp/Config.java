package pellenex.lcsmobileapp;

/**
 * Base address of the server scripts. The trailing slash lets a script name be appended directly.
 */
public class Config 
{
    //Address of our PHP files on the server

    public static final String PHP_FILE_URL = "https://www.server.example/PHP_EMPAPP/";

}
