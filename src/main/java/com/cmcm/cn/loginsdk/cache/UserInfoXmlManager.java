/*
 * Keeps the users' records in one XML file and offers save, load, remove and clear operations on
 * it. The file has a users root holding user elements, each with six text fields. One shared
 * instance holds a DOM Document, which parseDocument fills on first use and which is then reused.
 * Each change edits that DOM and rewrites the whole file through saveDocument. The very first
 * save, when the file does not exist yet, instead writes a one-user file on a background thread
 * with XmlSerializer, and leaves the DOM unparsed until the next call.
 */
package com.cmcm.cn.loginsdk.cache;

import android.util.Xml;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 使用DOM方式解析XML，为用户提供操作XML的接口
 *
 */

public class UserInfoXmlManager {

    /**
     * Reused across loadUsers calls: it is cleared and refilled each time, so every call returns
     * the same list object.
     */
    private List<UserInfoBean> userList = null;

    /**
     * Filled by parseDocument from the first file that needs it and kept after that. Later calls
     * edit this DOM and do not read the file again.
     */
    private Document document;
    /** XML用户存储信息文件,包含用户标签 */
    public static final String TAG_USERS = "users";
    /** XML用户信息文件,用户标签 */
    public static final String TAG_USER = "user";
    /** XML用户信息文件,用户accountId */
    public static final String TAG_ACCOUNT_ID = "accountId";
    /** XML用户信息文件,用户的Token */
    public static final String TAG_TOKEN = "token";
    /** XML用户信息文件,用户的昵称 */
    public static final String TAG_NICK_NAME = "nickName";
    /** XML用户信息文件,用户的头像地址 */
    public static final String TAG_HEAD_ICON_URL = "headIconUrl";
    /** XML用户信息文件,用户性别 */
    public static final String TAG_GENDER = "gender";
    /** XML用户信息文件,用户地理位置信息 */
    public static final String TAG_LOCATION = "location";

    /**用于在SingletonHolder中存储实列对象**/
    private static class SingletonHolder{
        /**
         * Created the first time getInstance touches the holder class, and the JVM's class
         * initialization makes that happen only once.
         */
        private static UserInfoXmlManager INSTANCE = new UserInfoXmlManager();
    }
    /**UserInfoXmlManager是一个带有私有静态内部类的单例设计模式**/
    private UserInfoXmlManager() {
    }

    public static UserInfoXmlManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 保存用户信息，XML文件不存在时异步创建该文件
     *
     */
    public void saveUser(final File file, final UserInfoBean bean) {
        if (file == null || bean == null) {
            return;
        }

        // For a missing file this method returns before the file has been written. The DOM is not
        // loaded here, so a later call parses whatever the thread has written by then.
        if (!file.exists()) {
            // 异步根据USER Bean初始化文件
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // If createNewFile throws an IOException, nothing is written and the error
                        // is dropped without any trace.
                        createAndWriteUser(file, bean);
                    } catch (IOException e) {
                    }
                }
            }, "initXMLAndCreatThread").start();

        } else {
            // appendUser needs a parsed DOM that already contains a users element, which is why
            // parsing must come first.
            if (document == null) {
                parseDocument(file);
            }

            appendUser(file, bean);
        }
    }

    /**
     * 读取XML文件的内容，从List<UserInfoBean> 返回
     *
     * @return XML文件中的USER List
     */
    public List<UserInfoBean> loadUsers(File file) {
        if (file == null) {
            return null;
        }

        if (userList == null) {
            userList = new ArrayList<UserInfoBean>();
        }

        if (document == null) {
            parseDocument(file);
        }
        userList.clear();
        // Each user element becomes one bean, in document order; for example, two user entries
        // give a list of two beans.
        NodeList nl = document.getElementsByTagName(TAG_USER);

        for (int i = 0; i < nl.getLength(); i++) {
            Node currentNode = nl.item(i);
            NodeList userChild = currentNode.getChildNodes();

            UserInfoBean bean = new UserInfoBean();
            for (int j = 0; j < userChild.getLength(); j++) {
                // The first child of each field element is its text node. Whitespace text between
                // elements has no children, so node is null there and fillUserField's catch
                // absorbs the resulting exception. An empty field element likewise leaves that
                // field unset.
                Node node = userChild.item(j).getChildNodes().item(0);
                fillUserField(bean, node);
            }
            userList.add(bean);
        }

        return userList;
    }

    /** 根据节点所属的标签名填充用户字段 */
    private void fillUserField(UserInfoBean bean, Node node) {
        try {
            // The field is chosen by the parent element's tag name, so field order inside a user
            // does not matter, and unknown tags are ignored.
            String itemName = node.getParentNode().getNodeName();
            switch (itemName){
                case TAG_ACCOUNT_ID:
                    bean.setAccountId(node.getNodeValue());
                    break;
                case TAG_TOKEN:
                    bean.setToken(node.getNodeValue());
                    break;
                case TAG_NICK_NAME:
                    bean.setNickName(node.getNodeValue());
                    break;
                case TAG_HEAD_ICON_URL:
                    bean.setHeadIconUrl(node.getNodeValue());
                    break;
                case TAG_GENDER:
                    bean.setGender(node.getNodeValue());
                    break;
                case TAG_LOCATION:
                    bean.setLocation(node.getNodeValue());
                    break;
            }
        } catch (Throwable e) {
           // An error skips only this one node; the bean is still added to the list.
           e.printStackTrace();
        }

    }

    private void appendUser(final File file, final UserInfoBean bean) {
        // The six fields are built in the same order that writeUserXml writes them, so files
        // produced either way share one layout.
        Element newUser = document.createElement(TAG_USER);
        Element accountIdEle = document.createElement(TAG_ACCOUNT_ID);
        accountIdEle.setTextContent(bean.getAccountId());
        Element tokenEle = document.createElement(TAG_TOKEN);
        tokenEle.setTextContent(bean.getToken());
        Element nickNameEle = document.createElement(TAG_NICK_NAME);
        nickNameEle.setTextContent(bean.getNickName());
        Element headIconEle = document.createElement(TAG_HEAD_ICON_URL);
        headIconEle.setTextContent(bean.getHeadIconUrl());
        Element genderEle = document.createElement(TAG_GENDER);
        genderEle.setTextContent(bean.getGender());
        Element locationEle = document.createElement(TAG_LOCATION);
        locationEle.setTextContent(bean.getLocation());

        newUser.appendChild(accountIdEle);
        newUser.appendChild(tokenEle);
        newUser.appendChild(nickNameEle);
        newUser.appendChild(headIconEle);
        newUser.appendChild(genderEle);
        newUser.appendChild(locationEle);
        // The new user goes under the first users element, and then the whole file is rewritten
        // from the DOM.
        document.getElementsByTagName(TAG_USERS).item(0).appendChild(newUser);
        saveDocument(file);
    }

    private void createAndWriteUser(File file, UserInfoBean bean) throws IOException {
        // 创建之前开始创建文件
        file.createNewFile();
        // 写入新USER信息
        writeUserXml(file, bean);
    }

    /** 从XML文件中删除某个用户 */
    public void removeUser(File file,UserInfoBean bean) {

        if (file == null || bean == null) {
            return;
        }

        if (document == null) {
            parseDocument(file);
        }

        // Only the first user whose accountId text equals the bean's accountId is removed; later
        // users with the same id stay.
        NodeList nl = document.getElementsByTagName(TAG_USER);
        for (int i = 0; i < nl.getLength(); i++) {

            Node currentNode = nl.item(i);
            NodeList userChild = currentNode.getChildNodes();

            for (int j = 0; j < userChild.getLength(); j++) {
                Node node = userChild.item(j).getChildNodes().item(0);
                if (node == null) {
                    continue;
                }
                String itemName = node.getParentNode().getNodeName();
                if (itemName.equals(TAG_ACCOUNT_ID) && bean.getAccountId().equals(node.getNodeValue())) {
                    // node is the accountId text node, so its grandparent is the user element
                    // currentNode, which is detached from its users parent.
                    currentNode.getParentNode()
                            .removeChild(node.getParentNode().getParentNode());
                    saveDocument(file);
                    return;
                }
            }
        }
        // When no user matches, the unchanged DOM is still written back to the file.
        saveDocument(file);
    }

    /** 从XML文件中清除所有用户信息 */
    public void clearUsers(File file, UserInfoBean bean) {

        // The bean is only checked for null; its content has no effect on which users are removed.
        if (file == null || bean == null) {
            return;
        }

        if (document == null) {
            parseDocument(file);
        }

        NodeList nl = document.getElementsByTagName(TAG_USER);
        // getElementsByTagName returns a live list that shrinks as users are removed. Walking from
        // the end keeps every index valid, whereas walking forward would skip every second user.
        for (int i = nl.getLength() - 1; i >= 0; i--) {
            Node currentNode = nl.item(i);
            currentNode.getParentNode().removeChild(currentNode);
        }

        saveDocument(file);
    }

    /** 保存document中的内容 */
    private void saveDocument(File file) {
        // Serializes the whole in-memory DOM with indentation as UTF-8. Configuration, encoding,
        // file and transform errors are only printed and never reach callers.
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transf = null;
        try {
            transf = tf.newTransformer();
            transf.setOutputProperty(OutputKeys.INDENT, "Yes");
            DOMSource dom = new DOMSource(document);
            // 将数据写入文件
            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            try {
                // Opening the stream truncates the existing file before the transform writes the
                // new content.
                fos = new FileOutputStream(file);
                osw = new OutputStreamWriter(fos, "UTF-8");
                StreamResult xml = new StreamResult(osw);
                transf.transform(dom, xml);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null)
                        fos.close();
                    if (osw != null)
                        osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (TransformerConfigurationException e) {

            e.printStackTrace();
        } catch (TransformerException e) {

            e.printStackTrace();
        }
    }

    private void writeUserXml(File file, UserInfoBean bean) {
        // 创建文件之后写入用户信息

        FileOutputStream fos;
        try {
            // If the file cannot be opened, nothing is written and the empty file created just
            // before stays on disk.
            fos = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try{
            XmlSerializer xmlSerializer = Xml.newSerializer();
            xmlSerializer.setOutput(fos, "utf-8");
            // Writes an XML declaration with UTF-8 encoding and standalone set to true, followed
            // by a users root that holds exactly this one user.
            xmlSerializer.startDocument(null, true);

            xmlSerializer.startTag(null, TAG_USERS);

            xmlSerializer.startTag(null, TAG_USER);

            xmlSerializer.startTag(null, TAG_ACCOUNT_ID);
            xmlSerializer.text(bean.getAccountId());
            xmlSerializer.endTag(null, TAG_ACCOUNT_ID);

            xmlSerializer.startTag(null, TAG_TOKEN);
            xmlSerializer.text(bean.getToken());
            xmlSerializer.endTag(null, TAG_TOKEN);

            xmlSerializer.startTag(null, TAG_NICK_NAME);
            xmlSerializer.text(bean.getNickName());
            xmlSerializer.endTag(null, TAG_NICK_NAME);

            xmlSerializer.startTag(null, TAG_HEAD_ICON_URL);
            xmlSerializer.text(bean.getHeadIconUrl());
            xmlSerializer.endTag(null, TAG_HEAD_ICON_URL);

            xmlSerializer.startTag(null, TAG_GENDER);
            xmlSerializer.text(bean.getGender());
            xmlSerializer.endTag(null, TAG_GENDER);

            xmlSerializer.startTag(null, TAG_LOCATION);
            xmlSerializer.text(bean.getLocation());
            xmlSerializer.endTag(null, TAG_LOCATION);

            xmlSerializer.endTag(null, TAG_USER);
            xmlSerializer.endTag(null, TAG_USERS);
            xmlSerializer.endDocument();
            xmlSerializer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed whether or not serialization succeeded.
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void parseDocument(File file) {
        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = docBuilderFactory.newDocumentBuilder();
            // document is replaced only when parsing succeeds. On any error the previous value,
            // possibly null, is kept and the error is only printed.
            document = documentBuilder.parse(file);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
