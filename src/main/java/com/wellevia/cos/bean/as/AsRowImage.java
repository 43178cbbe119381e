package com.wellevia.cos.bean.as;

/**
 * 图片数据类
 *
 * <table>
 *     <caption>图片数据</caption>
 *     <tr>
 *         <td>{@link #filePath}</td>
 *         <td>图片本地存放路径</td>
 *     </tr>
 *     <tr>
 *         <td>{@link #bytes}</td>
 *         <td>图片字节数据</td>
 *     </tr>
 *     <tr>
 *         <td>{@link #uniFileName}</td>
 *         <td>图片线上存储名称</td>
 *     </tr>
 *     <tr>
 *         <td>{@link #fileUrl}</td>
 *         <td>图片线上访问Url</td>
 *     </tr>
 * </table>
 */
public class AsRowImage {

    /**
     * 图片存放路径
     */
    public String filePath;

    /**
     * 图片字节数据
     */
    public byte[] bytes;

    /**
     * 图片存储线上名称
     */
    public String uniFileName;

    /**
     * 图片上传线上后的Url
     */
    public String fileUrl;

    /**
     * Prints the byte count instead of the contents, or "null" when there are no bytes. A path, a
     * name and a URL are printed as they are.
     */
    @Override
    public String toString() {
        return "AsRowImage{" +
                "filePath='" + filePath + '\'' +
                ", bytes.length=" + (bytes == null ? "null" : bytes.length) +
                ", uniFileName='" + uniFileName + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                '}';
    }
}
